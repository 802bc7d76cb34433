/*
 * Renders the report legend as one outer table. It holds icon-and-label tables for element types,
 * element statuses and highlight colours, plus an interpretation block with a locale-specific
 * figure. Icons are resolved through the comparison context's relative paths, and the section adds
 * no table-of-contents link.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Properties;

public class LegendSection extends ReportSection {

	public LegendSection(ComparisonContext context, ReportOptions options) {
		super(context, options);
	}

	@Override
	public Div buildSection() {
		Div h = new Div();
		h.setClass("legend");
		// heading
		h.add(new Heading(2, new TextNode(getMessages().lookupMessage(MessageKey.report_section_legend))));
		// legend body
		Properties legendHeaderProps = new Properties();
		legendHeaderProps.put ("colspan", "2");
		// A colspan of 6 matches the element-type rows, which hold three icon/label pairs, i.e. 3
		// × 2 = 6 cells.
		Properties groupTitleProps = new Properties();
		groupTitleProps.put ("colspan", "6");
		
		Table t1 = new Table();
		t1.setBorder(0);
		t1.setClass("legend-elem-type-table");
		t1.addRow();
		t1.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_elem_type_icons)), groupTitleProps);
		
		// Each addRow below starts a row that the following addIconRow calls fill with up to three
		// pairs. The last row holds only two pairs, so it is four cells wide.
		t1.addRow();
		addIconRow(t1, "node_model.png", "Simulink Model");
		addIconRow(t1, "node_chart.png", "Stateflow Chart");
		addIconRow(t1, "node_data.png", "Stateflow Data");
		t1.addRow();
		addIconRow(t1, "node_workspace.png", "Base or Model Workspace");
		addIconRow(t1, "node_state.png", "Stateflow State");
		addIconRow(t1, "node_event.png", "Stateflow Event");
		t1.addRow();
		addIconRow(t1, "node_config_param.png", "Configuration Parameter");
		addIconRow(t1, "node_box.png", "Stateflow Box");
		addIconRow(t1, "node_message.png", "Stateflow Message");
		t1.addRow();
		addIconRow(t1, "node_subsystem.png", "Simulink Subsystem");
		addIconRow(t1, "node_truth_table.png", "Stateflow Truth Table");
		addIconRow(t1, "node_target.png", "Stateflow Target");
		t1.addRow();
		addIconRow(t1, "node_block.png", "Simulink Block");
		addIconRow(t1, "node_function.png", "Stateflow Function");
		addIconRow(t1, "node_annotation.png", "Stateflow Note");
		t1.addRow();
		addIconRow(t1, "node_line.png", "Simulink Line");
		addIconRow(t1, "node_junction.png", "Stateflow Junction");
		addIconRow(t1, "node_machine.png", "Stateflow Machine");
		t1.addRow();
		addIconRow(t1, "node_annotation.png", "Simulink Annotation");
		addIconRow(t1, "node_transition.png", "Stateflow Transition");
		
		Table t2 = new Table();
		t2.setBorder(0);
		t2.setClass("legend-elem-status-table");
		t2.addRow();
		t2.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_elem_status_icons)), legendHeaderProps);
		t2.addRow();
		addIconRow(t2, "addition.png", getMessages().lookupMessage(MessageKey.element_added));
		t2.addRow();
		addIconRow(t2, "deletion.png", getMessages().lookupMessage(MessageKey.element_deleted));
		t2.addRow();
		addIconRow(t2, "delta.png", getMessages().lookupMessage(MessageKey.element_changed));
				
		Table t3 = new Table();
		t3.setBorder(0);
		t3.setClass("legend-elem-color-table");
		t3.addRow();
		t3.addCell(new TextNode(getMessages().lookupMessage(MessageKey.legend_group_hiliting_color_icons)), legendHeaderProps);
		t3.addRow();
		addIconRow(t3, "node_block_added.png", getMessages().lookupMessage(MessageKey.legend_hilite_add));
		t3.addRow();
		addIconRow(t3, "node_block_deleted.png", getMessages().lookupMessage(MessageKey.legend_hilite_delete));
		t3.addRow();
		addIconRow(t3, "node_block_changed.png", getMessages().lookupMessage(MessageKey.legend_hilite_change));
		t3.addRow();
		addIconRow(t3, "node_block_conflict.png", getMessages().lookupMessage(MessageKey.legend_hilite_conflit));

		// legend interpretation
		Table t4 = new Table();
		t4.setBorder(0);
		t4.setClass("legend-report-interpretation-table");
		// add title
		t4.addRow();
		t4.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_interpretation_title)));
		// add message
		t4.addRow();
		t4.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_interpretation_msg)));
		// add illustrative figure
		String filename = "report_legend_" + languageCode() + ".png";
		Properties imgProps = new Properties();
		imgProps.put("alt", filename);
		Image img = new Image(context.getRelativePathOf(filename), imgProps);
		t4.addRow();
		t4.addCell(img);
		
		// The layout has three rows: element types across both columns, then statuses and colours
		// side by side, then the interpretation block across both columns.
		Table t=new Table();  //wrapping 4 tables into one
		t.setId("legend-table");
		t.addRow();
		t.addCell(t1,legendHeaderProps);
		t.addRow();
		t.addCell(t2);
		t.addCell(t3);
		t.addRow();
		t.addCell(t4,legendHeaderProps);
		h.add(t);
		
		return h;
	}
	
	/**
	 * Adds two cells, the icon and its text, to the table's current row rather than creating a
	 * row, so callers must call addRow first. The image file name doubles as alt text.
	 */
	private void addIconRow(Table t1, String img, String text) {
		Properties imgProps = new Properties();
		imgProps.put("alt", img);
		t1.addCell(new Image(context.getRelativePathOf(img), imgProps));
		t1.addCell(new TextNode(text));
	}

	@Override
	public ListItem buildLink() {
		return null;
	}
	
}
