/*
 * Writes the metrics sections into an element that the caller has opened. Each section has Diffs,
 * Added, Deleted, Changed and Perc children. Four category sections come first, then RootSystem,
 * then ModelElements with a nested Details element for four further categories, and finally a
 * Summary section taken from the reporter's overall summary. Counts are written with
 * String.valueOf, and Perc with each metrics object's summary string.
 */
package jaltalio;

public class MetricsReport extends ReportBase {
    public MetricsReport(ComparisonContext context, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
    }

    public void writeMetrics(XmlWriter writer) {
        DiffReporter diffReporter = context.getReporter();
        // getMetrics must return non-null for every category used below; a missing one throws
        // NullPointerException when its counts are read.
        MetricsByCategory metricsMap = diffReporter.getMetricsMap();
        Metrics summary = diffReporter.getSummary();

        writeMetricSection(writer, "ConfigParameters", metricsMap.getMetrics(ReportCategory.configParams));
        writeMetricSection(writer, "ModelProperties", metricsMap.getMetrics(ReportCategory.modelProps));
        writeMetricSection(writer, "ModelWorkspaceVariables", metricsMap.getMetrics(ReportCategory.modelWorkspace));
        writeMetricSection(writer, "BaseWorkspaceVariables", metricsMap.getMetrics(ReportCategory.baseWorkspace));

        // RootSystem is written inline rather than through writeMetricSection, because its Added
        // and Deleted hold the literal N/A instead of counts.
        writer.openElement("RootSystem");
        Metrics rootSystem = metricsMap.getMetrics(ReportCategory.rootSystem);
        writer.openElement("Diffs");
        writer.writeText(String.valueOf(rootSystem.getDifferences()));
        writer.closeElement();
        writer.openElement("Added");
        writer.writeText("N/A");
        writer.closeElement();
        writer.openElement("Deleted");
        writer.writeText("N/A");
        writer.closeElement();
        writer.openElement("Changed");
        writer.writeText(String.valueOf(rootSystem.getChanged()));
        writer.closeElement();
        writer.openElement("Perc");
        writer.writeText(rootSystem.getSummary());
        writer.closeElement();
        writer.closeElement();

        writer.openElement("ModelElements");
        // ModelElements is also written inline, so that Details can nest inside it before it
        // closes.
        Metrics total = metricsMap.getMetrics(ReportCategory.total);
        writer.openElement("Diffs");
        writer.writeText(String.valueOf(total.getDifferences()));
        writer.closeElement();
        writer.openElement("Added");
        writer.writeText(String.valueOf(total.getAdded()));
        writer.closeElement();
        writer.openElement("Deleted");
        writer.writeText(String.valueOf(total.getDeleted()));
        writer.closeElement();
        writer.openElement("Changed");
        writer.writeText(String.valueOf(total.getChanged()));
        writer.closeElement();
        writer.openElement("Perc");
        writer.writeText(total.getSummary());
        writer.closeElement();

        writer.openElement("Details");
        writeMetricSection(writer, "Blocks", metricsMap.getMetrics(ReportCategory.block));
        writeMetricSection(writer, "Lines", metricsMap.getMetrics(ReportCategory.line));
        writeMetricSection(writer, "Annotations", metricsMap.getMetrics(ReportCategory.annotation));
        writeMetricSection(writer, "StateflowObjects", metricsMap.getMetrics(ReportCategory.stateflow));
        writer.closeElement();

        // Closes ModelElements, after Details.
        writer.closeElement();

        // Summary uses the reporter's overall summary, not an entry from the metrics map.
        writeMetricSection(writer, "Summary", summary);
    }

    /**
     * Writes one section with its children in fixed order; for 5 differences, 2 added, 1 deleted
     * and 2 changed, it writes Diffs 5, Added 2, Deleted 1, Changed 2, then Perc from
     * getSummary().
     */
    private void writeMetricSection(XmlWriter writer, String tagName, Metrics metrics) {
        writer.openElement(tagName);
        writer.openElement("Diffs");
        writer.writeText(String.valueOf(metrics.getDifferences()));
        writer.closeElement();
        writer.openElement("Added");
        writer.writeText(String.valueOf(metrics.getAdded()));
        writer.closeElement();
        writer.openElement("Deleted");
        writer.writeText(String.valueOf(metrics.getDeleted()));
        writer.closeElement();
        writer.openElement("Changed");
        writer.writeText(String.valueOf(metrics.getChanged()));
        writer.closeElement();
        writer.openElement("Perc");
        writer.writeText(metrics.getSummary());
        writer.closeElement();
        writer.closeElement();
    }
}
