/*
 * Describes a block that was deleted in the target as a merge entry that is disabled and cannot be
 * executed. The constructor builds the localized description once and stores it in name. That
 * description places the block's display name, the merge-target path of its container and
 * describeAction's text into the message.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * MergeAction for a deleted block.
 * 
 */
public class BlockDeletedAction extends UnsupportedMergeAction {

    private final BlockNode2 block;

    public BlockDeletedAction(MergeNode2 c, File targetModel, File contributorModel, BlockNode2 gmf) {
        super(c, targetModel, contributorModel, ActionKind.DELETED_IN_TARGET);
        block = gmf;
        // getDescription reads the block field, so the field has to be assigned before this call.
        name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = block.getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_target_block_deleted, block.getDisplayName(),
                gmfEO, describeAction(gmfEO));
        return normalizeText(s);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(block);
    }

    public BlockNode2 getBlock() {
        return block;
    }
}
