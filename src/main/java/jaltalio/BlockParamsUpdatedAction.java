/*
 * Describes changed block parameters in the target as a merge entry that is disabled and cannot be
 * executed. The constructor keeps the target block together with its contributor counterpart and
 * builds the localized description once into name. That description uses only the target block:
 * its display name, the merge-target path of its container and describeAction's text.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * MergeAction for updated block parameters.
 * 
 */
public class BlockParamsUpdatedAction extends UnsupportedMergeAction {

    private final BlockNode2 block;
    /**
     * The counterpart block on the contributor side. It is only exposed through a getter and never
     * appears in the description.
     */
    private final BlockNode2 contributorBlock;

    public BlockParamsUpdatedAction(MergeNode2 c, File targetModel, File contributorModel, BlockNode2 gmf,
            BlockNode2 contributorBlock) {
        super(c, targetModel, contributorModel, ActionKind.UPDATED_IN_TARGET);
        this.block = gmf;
        this.contributorBlock = contributorBlock;
        // getDescription reads block, so both fields are assigned before it runs.
        name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = block.getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);
        String updateMerge = LocalizedMessages.getMessage(MessageKey.merge_action_target_block_params_updated,
                block.getDisplayName(), gmfEO, describeAction(gmfEO));
        return normalizeText(updateMerge);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(block);
    }
    

    public BlockNode2 getBlock() {
        return block;
    }

    public BlockNode2 getContributorBlock() {
        return contributorBlock;
    }
}
