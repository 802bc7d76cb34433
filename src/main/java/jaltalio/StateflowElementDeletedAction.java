/*
 * Describes a Stateflow element that was deleted in the target as a merge entry that is disabled
 * and cannot be executed. Its description, built once in the constructor into name, consists of
 * the element's full path from StateflowMergeUtils and its label. Two getters return the same
 * stored element.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

public class StateflowElementDeletedAction extends UnsupportedMergeAction {

    private final NamedObject stateflowElement;

    public StateflowElementDeletedAction(MergeNode2 c, File targetModel, File contributorModel, NamedObject element) {
        super(c, targetModel, contributorModel, ActionKind.DELETED_IN_TARGET);
        this.stateflowElement = element;
        // getDescription reads the element field, so the field has to be assigned before this
        // call.
        name = getDescription();
    }

    public String getDescription() {
        return LocalizedMessages.getMessage(MessageKey.merge_action_target_stateflow_element_deleted,
                StateflowMergeUtils.fullPath(stateflowElement), stateflowElement.getLabel());
    }
    
    public NamedObject getElement() {
        return stateflowElement;
    }

    public NamedObject getStateflowElement() {
        return stateflowElement;
    }

}
