/*
 * Describes changed line parameters in the target as a merge entry that is disabled and cannot be
 * executed. The constructor builds the localized description once into name. Unlike the added and
 * deleted line actions, the message here uses the raw block names from MergeUtils rather than
 * display names.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * MergeAction for 'UPDATED_IN_TARGET' merge operations in lines
 * 
 */
public class LineParamsUpdatedAction extends UnsupportedMergeAction {

    private final Line line;

    public LineParamsUpdatedAction(MergeNode2 c, File targetModel, File contributorModel, Line s) {
        super(c, targetModel, contributorModel, ActionKind.UPDATED_IN_TARGET);
        this.line = s;
        this.name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = line.getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);  
        // All four end names come from MergeUtils. Any of them is null when the line has no block
        // or no port at that end, so a line with a missing end still produces a message instead of
        // failing.
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_target_line_params_updated,
                getSourceBlockName(), getSourcePortName(),
                getTargetBlockName(), getTargetPortName(), gmfEO, describeAction(gmfEO));
        return normalizeText(s);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(line);
    }

    public String getSourceBlockName() {
        return MergeUtils.getSourceBlockName(line);
    }

    public String getTargetBlockName() {
        return MergeUtils.getTargetBlockName(line);
    }

    public String getTargetPortName() {
        return MergeUtils.getTargetPortName(line);
    }

    public String getSourcePortName() {
        return MergeUtils.getSourcePortName(line);
    }

   
}
