/*
 * Describes a Stateflow element that was added in the target as a merge entry that is disabled and
 * cannot be executed. Its description, built once in the constructor into name, consists of the
 * element's full path from StateflowMergeUtils and its label.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

public class StateflowElementAddedAction extends UnsupportedMergeAction {

    private final NamedObject stateflowElement;

    public StateflowElementAddedAction(MergeNode2 c, File targetModel, File contributorModel, NamedObject element) {
        super(c, targetModel, contributorModel, ActionKind.ADDED_IN_TARGET);
        this.stateflowElement = element;
        // getDescription reads the element field, so the field has to be assigned before this
        // call.
        name = getDescription();
    }

    public String getDescription() {
        return LocalizedMessages.getMessage(MessageKey.merge_action_target_stateflow_element_added,
                StateflowMergeUtils.fullPath(stateflowElement), stateflowElement.getLabel());
    }

}
