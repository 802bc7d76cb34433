/*
 * Describes a line that was added in the target as a merge entry that is disabled and cannot be
 * executed. The constructor builds the localized description once into name. The line's source and
 * target blocks and ports are read through MergeUtils, and each of those helpers yields null when
 * the line lacks that end or port.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Action for 'ADDED_IN_TARGET' merge operations in lines
 * 
 */
public class LineAddedAction extends UnsupportedMergeAction {

    private final Line line;

    public LineAddedAction(MergeNode2 c, File targetModel, File contributorModel, Line s) {
        super(c, targetModel, contributorModel, ActionKind.ADDED_IN_TARGET);
        line = s;
        // getDescription reads the line field, so the field has to be assigned before this call.
        name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = getLine().getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);
        // The message takes six arguments in a fixed order: source block, source port, target
        // block, target port, container path and action text. The block display names are read
        // directly here, so both line ends have to be present while the description is built.
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_target_line_added,
                getLine().getSourceBlock().getDisplayName(),
                getSourcePortName(), getLine().getTargetBlock().getDisplayName(),
                getTargetPortName(), gmfEO, describeAction(gmfEO));
        return normalizeText(s);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(line);
    }

    public Object getTargetPortName() {
        return MergeUtils.getTargetPortName(getLine());
    }

    public String getSourcePortName() {
        return MergeUtils.getSourcePortName(getLine());
    }

    public Line getLine() {
        return line;
    }

    public String getTargetBlockName() {
        return MergeUtils.getTargetBlockName(line);
    }

    public String getSourceBlockName() {
        return MergeUtils.getSourceBlockName(line);
    }

}
