/*
 * Renders the comparison-metrics section: a heading, a script-driven toggle for a legend image,
 * and a table of per-category counts ending with an overall summary row. The counts (added,
 * deleted, changed, total and percent) come from the reporter's metrics map. The embedded script
 * shows or hides the legend div in the browser, while print-specific classes decide what appears
 * on paper. No table-of-contents link is produced.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Properties;

public class MetricsSection extends ReportSection {

	public MetricsSection(ComparisonContext context, ReportOptions options) {
		super(context, options);
	}

	@Override
	public Div buildSection() {
		Div h = new Div();
		h.setClass("metrics");
		// heading
		h.add(new Heading(2, new TextNode(getMessages().lookupMessage(MessageKey.report_comparison_metrics))));
		
		//adding a link to toggle display of metrics table legend
		Div divLegendLink=new Div();
		// The script flips the legend between shown and hidden and swaps the link text. The div
		// never gets an inline display style here, so the first click takes the else branch:
		// display becomes 'block' and the link shows the hide message.
		String jsScript=
				"function toggle_visibility(id) {\n" +
				"\t\t\t\t\t\t   var legend = document.getElementById(id);\n" +
				"\t\t\t\t\t\t   var link=document.getElementById(\"toggle_link\");\n" +
				"\t\t\t\t\t\t   if(legend.style.display == 'block'){\n" +
				"\t\t\t\t\t\t\t  legend.style.display = 'none';\n" +
				"\t\t\t\t\t\t\t  link.innerHTML=\"" + getMessages().lookupMessage(MessageKey.link_show_metrics_legend) +"\";\r\n" + 
				"\t\t\t\t\t\t\t}" +
				"\n" +
				"\t\t\t\t\t\t   else{" +
				"\n" +
				"\t\t\t\t\t\t\t  legend.style.display = 'block';" +
				"\n" +
				"\t\t\t\t\t\t\t  link.innerHTML=\"" + getMessages().lookupMessage(MessageKey.link_hide_metrics_legend) + "\";" +
				"\n" +
				"\t\t\t\t\t\t\t}" +
				"\n" +
				"\t\t\t\t\t\t}" 
				;
		Script script = new Script(jsScript);					
		script.setAttribute("type", "text/javascript");
		
		divLegendLink.add(script);
		
		Div divLegendLink2=new Div();
		divLegendLink2.setClass("screenOnly");
		// The "javascript:" href keeps the anchor from navigating. The work is done by onclick,
		// which calls the function defined in the script above with the legend div's id.
		Anchor link=new Anchor("javascript:", new TextNode(getMessages().lookupMessage(MessageKey.link_show_metrics_legend)));
		link.setId("toggle_link");
		link.setAttribute("onclick", "toggle_visibility('metrics-legend');");
		divLegendLink2.add(link);
		divLegendLink.add(divLegendLink2);
		
		//Legend Header
		Div divLegendHeader=new Div();
		divLegendHeader.setClass("printOnly");
		divLegendHeader.add(new Heading(3, new TextNode(getMessages().lookupMessage(MessageKey.title_legend))));
		divLegendLink.add(divLegendHeader);
		
		//toggle-hidden metrics table legend
		Div divMetricsLegend=new Div();
		// This id must stay equal to the id passed in the onclick call, and the "toggle_link" id
		// must stay on the link, or the script's getElementById lookups return null.
		divMetricsLegend.setId("metrics-legend");
		divMetricsLegend.setClass("printGuarantee");	
		divMetricsLegend.setAttribute("media","print");
		divMetricsLegend.setAttribute("alt", getMessages().lookupMessage(MessageKey.metrics_table_legend));
		
		// Uses the same de/ja/en language fallback as the other legend images, e.g.
		// metrics_table_legend_de.png for a German locale.
		String metricsLegendImgName="metrics_table_legend_" + languageCode() + ".png";
		Image img = createIcon(metricsLegendImgName);
		img.setClass("metrics-table-img");
		divMetricsLegend.add(img);
		
		divLegendLink.add(divMetricsLegend);
		
		h.add(divLegendLink);
		
		DiffReporter reporter = context.getReporter();
		MetricsByCategory metricsMap = reporter.getMetricsMap();
		Metrics overallMetrics = reporter.getSummary();
		// table columns: row header, added, deleted, changed, total, percent
		Table t = new Table();
		t.setClass("metrics-table");
		t.setBorder(0);
		t.addRow();
		// metrics table header, including images and text for metric columns
		t.addCell(new TextNode(""));
		t.addCell(createIcon("addition.png"));
		t.addCell(createIcon("deletion.png"));
		t.addCell(createIcon("delta.png"));
		t.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_diff_total)));
		t.addCell(new TextNode(getMessages().lookupMessage(MessageKey.report_diff_percent)));
		// categorized metrics
		addMetricRow("Configuration Parameters", t, metricsMap.getMetrics(ReportCategory.configParams));
		addMetricRow("Model Properties", t, metricsMap.getMetrics(ReportCategory.modelProps));
		addMetricRow("Model Workspace Variables", t, metricsMap.getMetrics(ReportCategory.modelWorkspace));
		addMetricRow("Base Workspace Variables", t, metricsMap.getMetrics(ReportCategory.baseWorkspace));
		// Root system row: name, N/A, N/A, then changed, total and percent
		t.addRow();
		t.addCell(new TextNode("Root System"));
		t.addCell(new TextNode("N/A"));
		t.addCell(new TextNode("N/A"));

		Metrics m = metricsMap.getMetrics(ReportCategory.rootSystem);
		t.addCell(new TextNode(m.getChanged()));
		t.addCell(new TextNode(m.getDifferences()));
		t.addCell(new TextNode(m.getSummary()));
		addMetricRow("Model Elements", t, metricsMap.getMetrics(ReportCategory.total));
		addMetricRow("Blocks", t, metricsMap.getMetrics(ReportCategory.block));
		addMetricRow("Lines", t, metricsMap.getMetrics(ReportCategory.line));
		addMetricRow("Annotations", t, metricsMap.getMetrics(ReportCategory.annotation));
		addMetricRow("Stateflow Objects", t, metricsMap.getMetrics(ReportCategory.stateflow));
		addMetricRow(getMessages().lookupMessage(MessageKey.report_summary), t, overallMetrics);
		h.add(t);
		return h;
	}

	/**
	 * Writes one six-cell row in header order: the label, added, deleted and changed, then
	 * getDifferences under "total" and getSummary under "percent".
	 */
	private void addMetricRow(String type, Table t, Metrics m) {
		t.addRow();
		t.addCell(new TextNode(type));
		t.addCell(new TextNode(m.getAdded()));
		t.addCell(new TextNode(m.getDeleted()));
		t.addCell(new TextNode(m.getChanged()));
		t.addCell(new TextNode(m.getDifferences()));
		t.addCell(new TextNode(m.getSummary()));
	}
	
	/**
	 * Returns an HTML image for the given image name, using the name as alt text.
	 * @param name the name of the image
	 * @return corresponding HTML image
	 */
	public Image createIcon(String name) {
		Properties imgProps = new Properties();
		imgProps.put("alt", name);
		return new Image(context.getRelativePathOf(name), imgProps);
	}

	@Override
	public ListItem buildLink() {
		return null;
	}

}
