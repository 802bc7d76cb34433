package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

public class StateflowElementDeletedAction extends UnsupportedMergeAction {

    private final BlockNode stateflowElement;

    /**
     * The description is built in the constructor, so the element must be set first.
     */
    public StateflowElementDeletedAction(MergeNode2 c, File targetModel, File contributorModel, BlockNode element) {
        super(c, targetModel, contributorModel, ActionKind.DELETED_IN_TARGET);
        this.stateflowElement = element;
        name = getDescription();
    }

    public String getDescription() {
        return LocalizedMessages.getMessage(MessageKey.merge_action_target_stateflow_element_deleted,
                StateflowMergeUtils.fullPath(stateflowElement), stateflowElement.getLabel());
    }
    
    public BlockNode getElement() {
        return stateflowElement;
    }

    public BlockNode getStateflowElement() {
        return stateflowElement;
    }

}
