package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Properties;

/**
 * Builds the comparison metrics table plus a legend image that can be toggled on screen and always
 * prints.
 */
public class MetricsSection extends ReportSection {

	public MetricsSection(ComparisonContext context, ReportOptions options) {
		super(context, options);
	}

	@Override
	public HtmlDiv buildSection() {
		HtmlDiv h = new HtmlDiv();
		h.setClass("metrics");
		// heading
		h.addChild(new HtmlHeading(2, new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_comparison_metrics))));
		
		//adding a link to toggle display of metrics table legend
		HtmlDiv divLegendLink=new HtmlDiv();
		// The show and hide labels are inserted as JavaScript string literals, so a translation
		// containing a double quote would break the script.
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
		HtmlScript script = new HtmlScript(jsScript);					
		script.setAttribute("type", "text/javascript");
		
		divLegendLink.addChild(script);
		
		HtmlDiv divLegendLink2=new HtmlDiv();
		divLegendLink2.setClass("screenOnly");
		// The link starts with the "show" label, matching a legend that starts hidden.
		HtmlLink link=new HtmlLink("javascript:", new HtmlTextNode(getMessages().lookupMessage(MessageKey.link_show_metrics_legend)));
		link.setId("toggle_link");
		// Must match the id set on the legend div below.
		link.setAttribute("onclick", "toggle_visibility('metrics-legend');");
		divLegendLink2.addChild(link);
		divLegendLink.addChild(divLegendLink2);
		
		//Legend Header
		HtmlDiv divLegendHeader=new HtmlDiv();
		// This heading is shown only in print, where the toggle link is not.
		divLegendHeader.setClass("printOnly");
		divLegendHeader.addChild(new HtmlHeading(3, new HtmlTextNode(getMessages().lookupMessage(MessageKey.title_legend))));
		divLegendLink.addChild(divLegendHeader);
		
		//toggle-hidden metrics table legend
		HtmlDiv divMetricsLegend=new HtmlDiv();
		divMetricsLegend.setId("metrics-legend");
		divMetricsLegend.setClass("printGuarantee");	
		divMetricsLegend.setAttribute("media","print");
		divMetricsLegend.setAttribute("alt", getMessages().lookupMessage(MessageKey.metrics_table_legend));
		
		String metricsLegendImgName="metrics_table_legend_" + languageCode() + ".png";
		HtmlImage img = createIcon(metricsLegendImgName);
		img.setClass("metrics-table-img");
		divMetricsLegend.addChild(img);
		
		divLegendLink.addChild(divMetricsLegend);
		
		h.addChild(divLegendLink);
		
		DiffReporter reporter = context.getReporter();
		MetricsByCategory metricsMap = reporter.getMetricsMap();
		Metrics overallMetrics = reporter.getSummary();
		// table columns: row header, added, deleted, changed, total, percent
		HtmlTable t = new HtmlTable();
		t.setClass("metrics-table");
		t.setBorder(0);
		t.newRow();
		// metrics table header, including images and text for metric columns
		t.addCell(new HtmlTextNode(""));
		t.addCell(createIcon("addition.png"));
		t.addCell(createIcon("deletion.png"));
		t.addCell(createIcon("delta.png"));
		t.addCell(new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_diff_total)));
		t.addCell(new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_diff_percent)));
		// categorized metrics
		addMetricRow("Configuration Parameters", t, metricsMap.getMetrics(ReportCategory.configParams));
		addMetricRow("Model Properties", t, metricsMap.getMetrics(ReportCategory.modelProps));
		addMetricRow("Model Workspace Variables", t, metricsMap.getMetrics(ReportCategory.modelWorkspace));
		addMetricRow("Base Workspace Variables", t, metricsMap.getMetrics(ReportCategory.baseWorkspace));
		// Root system row: name, N/A, N/A, then changed, total and percent
		t.newRow();
		t.addCell(new HtmlTextNode("Root System"));
		t.addCell(new HtmlTextNode("N/A"));
		t.addCell(new HtmlTextNode("N/A"));

		Metrics m = metricsMap.getMetrics(ReportCategory.rootSystem);
		t.addCell(new HtmlTextNode(m.getChanged()));
		t.addCell(new HtmlTextNode(m.getDifferences()));
		t.addCell(new HtmlTextNode(m.getSummary()));
		addMetricRow("Model Elements", t, metricsMap.getMetrics(ReportCategory.total));
		addMetricRow("Blocks", t, metricsMap.getMetrics(ReportCategory.block));
		addMetricRow("Lines", t, metricsMap.getMetrics(ReportCategory.line));
		addMetricRow("Annotations", t, metricsMap.getMetrics(ReportCategory.annotation));
		addMetricRow("Stateflow Objects", t, metricsMap.getMetrics(ReportCategory.stateflow));
		// The last row uses the reporter's overall summary instead of a category entry.
		addMetricRow(getMessages().lookupMessage(MessageKey.report_summary), t, overallMetrics);
		h.addChild(t);
		return h;
	}

	/**
	 * Writes one six-cell row in the header's column order.
	 */
	private void addMetricRow(String type, HtmlTable t, Metrics m) {
		t.newRow();
		t.addCell(new HtmlTextNode(type));
		t.addCell(new HtmlTextNode(m.getAdded()));
		t.addCell(new HtmlTextNode(m.getDeleted()));
		t.addCell(new HtmlTextNode(m.getChanged()));
		t.addCell(new HtmlTextNode(m.getDifferences()));
		t.addCell(new HtmlTextNode(m.getSummary()));
	}
	
	/**
	 * Returns an HTML image for the given image name, using the name as alt text.
	 * @param name the name of the image
	 * @return corresponding HTML image
	 */
	public HtmlImage createIcon(String name) {
		Properties imgProps = new Properties();
		imgProps.put("alt", name);
		return new HtmlImage(context.getRelativePathOf(name), imgProps);
	}

	@Override
	public HtmlListItem buildLink() {
		// Not listed in the table of contents.
		return null;
	}

}
