/*
 * Writes the generalInformation element. It contains a block for each compared model (base only in
 * three-way comparisons, then left and right), an optional output model block, and an optional
 * list of enabled filters. Each model block has an optional label, the absolute file path, the
 * version, a subsystem path when the compared root is not the top level, and a LibraryLinksBroken
 * flag. Model data comes from the ComparisonContext, filters come from the FilterManager
 * singleton, and localized texts come through getMessages().
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.List;

public class GeneralInformationReport extends ReportBase {
    public GeneralInformationReport(ComparisonContext context, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
    }

    /**
     * Writes the <code>generalInformation</code> element as defined by the schema.
     *
     * @param writer the report writer
     */
    public void writeGeneralInformation(XmlWriter writer) {
        writer.openElement("generalInformation");
        // The base block appears only in three-way comparisons, while the left and right blocks
        // are written unconditionally.
        if (context.getOperationSettings().isThreeWay()) {
            writer.openElement("baseModel");
            String label = context.getBaseTitle();
            // Labels are optional: a null or empty title writes no ModelLabel element.
            if (label != null && label.length() > 0) {
                writer.openElement("ModelLabel");
                writer.writeText(label);
                writer.closeElement();
            }
            writer.openElement("Path");
            // The file must be non-null; its absolute path is written, not the path as it was
            // given.
            writer.writeText(context.getBaseFile().getAbsolutePath());
            writer.closeElement();
            writer.openElement("SimulinkVersion");
            writer.writeText(context.getBaseVersion().toString());
            writer.closeElement();
            // The subsystem path element is written only when the compared subsystem is not the top level.
            if (!ModelSimulinkUtil.isTopLevelSubsystem(context.getBaseRoot())) {
                writer.openElement("SubsystemPath");
                // The root's path is passed through toMatlabCharLiteral before it is written.
                writer.writeText(ModelSimulinkUtil.toMatlabCharLiteral(ModelSimulinkUtil.pathOf(context.getBaseRoot())));
                writer.closeElement();
            }
            writer.openElement("LibraryLinksBroken");
            // Each block reads a different context flag: base uses isTargetFlag, left uses
            // isContributorFlag and right uses isBaseFlag.
            writer.writeText(getBooleanText(context.isTargetFlag()));
            writer.closeElement();
            writer.closeElement();
        }
        writer.openElement("leftModel");
        String label = context.getLeftTitle();
        if (label != null && label.length() > 0) {
            writer.openElement("ModelLabel");
            writer.writeText(label);
            writer.closeElement();
        }
        writer.openElement("Path");
        writer.writeText(context.getLeftFile().getAbsolutePath());
        writer.closeElement();
        writer.openElement("SimulinkVersion");
        writer.writeText(context.getLeftVersion().toString());
        writer.closeElement();
        // The left block's subsystem path comes from the target root.
        if (!ModelSimulinkUtil.isTopLevelSubsystem(context.getTargetRoot())) {
            writer.openElement("SubsystemPath");
            writer.writeText(ModelSimulinkUtil.toMatlabCharLiteral(ModelSimulinkUtil.pathOf(context.getTargetRoot())));
            writer.closeElement();
        }
        writer.openElement("LibraryLinksBroken");
        writer.writeText(getBooleanText(context.isContributorFlag()));
        writer.closeElement();
        writer.closeElement();
        writer.openElement("rightModel");
        label = context.getRightTitle();
        if (label != null && label.length() > 0) {
            writer.openElement("ModelLabel");
            writer.writeText(label);
            writer.closeElement();
        }
        writer.openElement("Path");
        writer.writeText(context.getRightFile().getAbsolutePath());
        writer.closeElement();
        writer.openElement("SimulinkVersion");
        writer.writeText(context.getRightVersion().toString());
        writer.closeElement();
        // The right block's subsystem path comes from the contributor root.
        if (!ModelSimulinkUtil.isTopLevelSubsystem(context.getContributorRoot())) {
            writer.openElement("SubsystemPath");
            writer.writeText(ModelSimulinkUtil.toMatlabCharLiteral(ModelSimulinkUtil.pathOf(context.getContributorRoot())));
            writer.closeElement();
        }
        writer.openElement("LibraryLinksBroken");
        writer.writeText(getBooleanText(context.isBaseFlag()));
        writer.closeElement();
        writer.closeElement();

        // The output block is written only when the output file differs from the left file by
        // File.equals, which compares abstract pathnames; this block has no version, subsystem or
        // flag children.
        if (!context.getLeftFile().equals(context.getOutputFile())) {
            writer.openElement("outputModel");
            label = context.getOutputTitle();
            if (label != null && label.length() > 0) {
                writer.openElement("ModelLabel");
                writer.writeText(label);
                writer.closeElement();
            }
            writer.openElement("Path");
            writer.writeText(context.getOutputFile().getAbsolutePath());
            writer.closeElement();
            writer.closeElement();
        }

        // model is read here without a null check, so this method needs a non-null ReportOptions.
        if (model.isIncludeAppliedFilters()) {
            writer.openElement("filters");
            // The enabled filter list is cast to List<Filter> without a check; a non-Filter
            // element throws ClassCastException inside the loop.
            for (Filter filter : (List<Filter>) FilterManager.getInstance().getEnabledFilters()) {
                Filter2 filter2 = FilterManager.toSpec(filter);
                String name = FilterNames.INSTANCE.format(filter2);
                // Any filter type other than Attribute is labelled as an element filter, and any
                // mode other than Include is labelled as exclude.
                String type = filter2.getType() == FilterType.Attribute ? getMessages().lookupMessage(MessageKey.filter_type_attribute) : getMessages().lookupMessage(MessageKey.filter_type_element);
                String mode = filter2.getMode() == FilterMode.Include ? getMessages().lookupMessage(MessageKey.filter_mode_include) : getMessages().lookupMessage(MessageKey.filter_mode_exclude);
                writer.openElement("Filter");
                writer.writeValueElement("name", name);
                writer.writeValueElement("type", type);
                writer.writeValueElement("mode", mode);
                writer.closeElement();
            }
            writer.closeElement();
        }

        writer.closeElement();
    }

}
