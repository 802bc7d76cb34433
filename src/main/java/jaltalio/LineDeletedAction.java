/*
 * Describes a line that was deleted in the target as a merge entry that is disabled and cannot be
 * executed. The constructor builds the localized description once into name. The description puts
 * the display names of the source and target blocks next to the port names from MergeUtils,
 * followed by the container path and describeAction's text.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * MergeAction for 'DELETED_IN_TARGET' merge operations in lines
 * 
 */
public class LineDeletedAction extends UnsupportedMergeAction {

    private final Line line;

    public LineDeletedAction(MergeNode2 c, File targetModel, File contributorModel, Line l) {
        super(c, targetModel, contributorModel, ActionKind.DELETED_IN_TARGET);
        line = l;
        name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = line.getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);  
        // The block display names are read directly here, so both line ends have to be present.
        // The ports go through MergeUtils and come out as null when they are absent.
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_target_line_deleted,
                line.getSourceBlock().getDisplayName(),
                getSourcePortName(), line.getTargetBlock().getDisplayName(),
                getTargetPortName(), gmfEO, describeAction(gmfEO));
        return normalizeText(s);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(line);
    }

    public Object getTargetPortName() {
        return MergeUtils.getTargetPortName(line);
    }

    public String getSourcePortName() {
        return MergeUtils.getSourcePortName(line);
    }
}
