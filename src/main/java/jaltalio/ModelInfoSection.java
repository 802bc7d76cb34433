/*
 * Builds the report's model information block as a series of small tables, one per model: the base
 * model only in three-way comparisons, then the target and contributor models, then an output
 * model table when the output file differs from the left file. Each model table shows the file
 * name with the model title in parentheses, the subsystem path when the compared system is not
 * top-level, the directory, the Simulink version and a broken-links value from getBooleanText.
 * buildLink returns null.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

public class ModelInfoSection extends ReportSection {

    public ModelInfoSection(ComparisonContext context, ReportOptions options) {
        super(context, options);
    }

    @Override
    public Div buildSection() {
        Div block = new Div();
        if (context.getOperationSettings().isThreeWay()) {
            block.add(buildModelInfo(getMessages().getMessage(
                    MessageKey.report_base_model),
                    context.getBaseTitle(),
                    context.getBaseFile(),
                    context.isTargetFlag(),
                    context.getBaseRoot(),
                    context.getBaseVersion()));
        }
        block.add(buildModelInfo(getMessages().getMessage(
                MessageKey.report_target_model),
                context.getLeftTitle(),
                context.getLeftFile(),
                context.isContributorFlag(),
                context.getTargetRoot(),
                context.getLeftVersion()));
        block.add(buildModelInfo(getMessages().getMessage(
                MessageKey.report_contrib_model),
                context.getRightTitle(),
                context.getRightFile(),
                context.isBaseFlag(),
                context.getContributorRoot(),
                context.getRightVersion()));
        // File.equals compares abstract path names, so the same file reached through a different
        // path string still gets its own output table.
        if (!context.getLeftFile().equals(context.getOutputFile())) {
            block.add(buildOutputModel());
        }
        return block;
    }

    private HtmlNode buildOutputModel() {
        File file = context.getOutputFile();
        String modelName = context.getOutputTitle();
        Table table = new Table();
        table.setCellSpacing(0);
        table.addRow();
        table.addCell(new TextNode(getMessages().getMessage(
                MessageKey.report_output_model)));
        Div cell = new Div();
        {
            Span element = new Span(new TextNode(file
                    .getName()));
            element.setClass("model-name");
            cell.add(element);
        }
        // The title is appended only when it is non-null and non-empty, so a missing title leaves
        // just the file name.
        if (modelName != null && modelName.length() > 0) {
            cell.add(new TextNode(" (" + modelName + ")"));
        }
        table.addCell(cell);
        table.addRow();
        table.addCell(
                new TextNode(getMessages().getMessage(
                        MessageKey.report_directory)), classAttributes(
                        "additional-model-info"));
        // getParentFile returns null for a file with no parent directory component, so the file
        // passed in must carry a directory. The absolute path goes through HtmlText.toHtml, while
        // the file name above is added as plain text.
        table.addCell(new TextNode(HtmlText.toHtml(file
                .getParentFile().getAbsolutePath())));
        return table;
    }

    private HtmlNode buildModelInfo(String label, String modelName, File file, boolean broken,
            SystemNode subsystem, MatlabVersion version) {
        Table table = new Table();
        table.setCellSpacing(0);
        table.addRow();
        table.addCell(new TextNode(label));
        Div cell = new Div();
        {
            Span element = new Span(new TextNode(file
                    .getName()));
            element.setClass("model-name");
            cell.add(element);
        }
        if (modelName != null && modelName.length() > 0) {
            cell.add(new TextNode(" (" + modelName + ")"));
        }
        table.addCell(cell);
        // The subsystem row appears only when ModelSimulinkUtil reports that the compared system
        // is not the model's top level.
        if (!ModelSimulinkUtil.isTopLevelSubsystem(subsystem)) {
            table.addRow();
            table.addCell(
                    new TextNode(getMessages().getMessage(
                            MessageKey.report_subsystem)), classAttributes(
                            "additional-model-info"));
            table.addCell(new TextNode(HtmlText.toHtml(ModelSimulinkUtil.pathOf(subsystem))));
        }
        table.addRow();
        table.addCell(
                new TextNode(getMessages().getMessage(
                        MessageKey.report_directory)), classAttributes(
                        "additional-model-info"));
        table.addCell(new TextNode(HtmlText.toHtml(file
                .getParentFile().getAbsolutePath())));
        table.addRow();
        table.addCell(
                new TextNode(getMessages().getMessage(
                        MessageKey.report_simulink_version)),
                classAttributes("additional-model-info"));
        // version must be non-null, since toString is called on it directly.
        table.addCell(new TextNode(version.toString()));
        table.addRow();
        table.addCell(
                new TextNode(getMessages().getMessage(
                        MessageKey.report_links_broken)),
                classAttributes("additional-model-info"));
        // broken selects the text shown in the links-broken row.
        table.addCell(new TextNode(getBooleanText(broken)));
        return table;
    }

	@Override
	public ListItem buildLink() {
		return null;
	}
}
