package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

public class ModelInfoSection extends ReportSection {

    public ModelInfoSection(ComparisonContext context, ReportOptions options) {
        super(context, options);
    }

    @Override
    public HtmlBlock buildSection() {
        HtmlBlock block = new HtmlBlock();
        // The base model row is added only when a base exists; target and contributor rows are
        // always added.
        if (context.hasBase().isPresent()) {
            block.add(buildModelInfo(getMessages().getMessage(
                    MessageKey.report_base_model),
                    context.getBaseName(),
                    context.getBaseFile(),
                    context.isTargetFlag(),
                    context.getBaseRoot(),
                    context.getBaseVersion()));
        }
        block.add(buildModelInfo(getMessages().getMessage(
                MessageKey.report_target_model),
                context.getTargetName(),
                context.getTargetFile(),
                context.isContributorFlag(),
                context.getTargetRoot(),
                context.getTargetVersion()));
        block.add(buildModelInfo(getMessages().getMessage(
                MessageKey.report_contrib_model),
                context.getContributorName(),
                context.getContributorFile(),
                context.isBaseFlag(),
                context.getContributorRoot(),
                context.getContributorVersion()));
        // The output model is shown only when it differs from the target file.
        if (!context.getTargetFile().equals(context.getOutputFile())) {
            block.add(buildOutputModel());
        }
        return block;
    }

    private HtmlFragment buildOutputModel() {
        File file = context.getOutputFile();
        String modelName = context.getOutputName();
        HtmlTable table = new HtmlTable();
        table.setCellSpacing(0);
        table.addRow();
        table.addCell(new HtmlTextNode(getMessages().getMessage(
                MessageKey.report_output_model)));
        HtmlBlock cell = new HtmlBlock();
        {
            HtmlSpan element = new HtmlSpan(new HtmlTextNode(file
                    .getName()));
            element.setClass("model-name");
            cell.add(element);
        }
        if (modelName != null && modelName.length() > 0) {
            cell.add(new HtmlTextNode(" (" + modelName + ")"));
        }
        table.addCell(cell);
        table.addRow();
        table.addCell(
                new HtmlTextNode(getMessages().getMessage(
                        MessageKey.report_directory)), classAttributes(
                        "additional-model-info"));
        table.addCell(new HtmlTextNode(HtmlText.toHtml(file
                .getParentFile().getAbsolutePath())));
        return table;
    }

    private HtmlFragment buildModelInfo(String label, String modelName, File file, boolean broken,
            BlockContainerNode subsystem, MatlabVersion version) {
        HtmlTable table = new HtmlTable();
        table.setCellSpacing(0);
        table.addRow();
        table.addCell(new HtmlTextNode(label));
        HtmlBlock cell = new HtmlBlock();
        {
            HtmlSpan element = new HtmlSpan(new HtmlTextNode(file
                    .getName()));
            element.setClass("model-name");
            cell.add(element);
        }
        if (modelName != null && modelName.length() > 0) {
            cell.add(new HtmlTextNode(" (" + modelName + ")"));
        }
        table.addCell(cell);
        // The subsystem path row is shown only when the compared subsystem is not the top level.
        if (!ModelSimulinkUtil.isTopLevelSubsystem(subsystem)) {
            table.addRow();
            table.addCell(
                    new HtmlTextNode(getMessages().getMessage(
                            MessageKey.report_subsystem)), classAttributes(
                            "additional-model-info"));
            table.addCell(new HtmlTextNode(HtmlText.toHtml(ModelSimulinkUtil.pathOf(subsystem))));
        }
        table.addRow();
        table.addCell(
                new HtmlTextNode(getMessages().getMessage(
                        MessageKey.report_directory)), classAttributes(
                        "additional-model-info"));
        table.addCell(new HtmlTextNode(HtmlText.toHtml(file
                .getParentFile().getAbsolutePath())));
        table.addRow();
        table.addCell(
                new HtmlTextNode(getMessages().getMessage(
                        MessageKey.report_simulink_version)),
                classAttributes("additional-model-info"));
        table.addCell(new HtmlTextNode(version.toString()));
        table.addRow();
        table.addCell(
                new HtmlTextNode(getMessages().getMessage(
                        MessageKey.report_links_broken)),
                classAttributes("additional-model-info"));
        table.addCell(new HtmlTextNode(yesNo(broken)));
        return table;
    }

	@Override
	public HtmlListEntry buildLink() {
		return null;
	}
}
