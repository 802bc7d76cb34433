/*
 * Writes summary counts taken from the comparison's DiffReporter. Per-category groups cover
 * configuration parameters, model properties and both workspaces. Then come a RootSystem group and
 * a ModelElements group with details for blocks, lines, annotations and Stateflow objects, and
 * overall totals under Summary last. Each group holds the fields Diffs, Added, Deleted, Changed
 * and Perc.
 */
package jaltalio;

public class SummaryReportSection extends ReportSection2 {
	
	public SummaryReportSection(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 options)
	{
		super(context, reportOptions, options);
	}
	
	public void write(MatlabStructWriter writer) {
		DiffReporter reporter = this.context.getReporter();
		MetricsByCategory categoryMetrics = reporter.getMetricsMap();
		Metrics overallMetrics = reporter.getSummary();

		// These groups get no enclosing struct, so they sit directly in whatever struct the caller
		// has open.
		writeCounts(writer, "ConfigParameters", categoryMetrics.getMetrics(
				ReportCategory.configParams));
		writeCounts(writer, "ModelProperties", categoryMetrics.getMetrics(
				ReportCategory.modelProps));
		writeCounts(writer, "ModelWorkspaceVariables", categoryMetrics.getMetrics(
				ReportCategory.modelWorkspace));
		writeCounts(writer, "BaseWorkspaceVariables", categoryMetrics.getMetrics(
				ReportCategory.baseWorkspace));

		// RootSystem is written by hand rather than through writeCounts because its Added and
		// Deleted fields are fixed at N/A.
		writer.openStruct( "RootSystem");
		{
			Metrics rootSystemMetrics = categoryMetrics.getMetrics(
					ReportCategory.rootSystem);
			writer.openStruct( "Diffs");
			writer.writeValue(String.valueOf(rootSystemMetrics.getDifferences()));
			writer.closeStruct();

			writer.openStruct( "Added");
			writer.writeValue("N/A");
			writer.closeStruct();

			writer.openStruct( "Deleted");
			writer.writeValue("N/A");
			writer.closeStruct();

			writer.openStruct( "Changed");
			writer.writeValue(String.valueOf(rootSystemMetrics.getChanged()));
			writer.closeStruct();

			writer.openStruct( "Perc");
			// Perc receives getSummary's result directly, while the counts are converted with
			// String.valueOf.
			writer.writeValue(rootSystemMetrics.getSummary());
			writer.closeStruct();
		}
		writer.closeStruct();

		writer.openStruct( "ModelElements");
		{
			// The fields match writeCounts but are written inline so that the Details struct can
			// nest inside the same ModelElements group.
			Metrics totalMetrics = categoryMetrics.getMetrics(ReportCategory.total);

			writer.openStruct( "Diffs");
			writer.writeValue(String.valueOf(totalMetrics.getDifferences()));
			writer.closeStruct();

			writer.openStruct( "Added");
			writer.writeValue(String.valueOf(totalMetrics.getAdded()));
			writer.closeStruct();

			writer.openStruct( "Deleted");
			writer.writeValue(String.valueOf(totalMetrics.getDeleted()));
			writer.closeStruct();

			writer.openStruct( "Changed");
			writer.writeValue(String.valueOf(totalMetrics.getChanged()));
			writer.closeStruct();

			writer.openStruct( "Perc");
			writer.writeValue(totalMetrics.getSummary());
			writer.closeStruct();

			writer.openStruct( "Details");
			{
				writeCounts(writer, "Blocks", categoryMetrics.getMetrics(
						ReportCategory.block));
				writeCounts(writer, "Lines", categoryMetrics.getMetrics(
						ReportCategory.line));
				writeCounts(writer, "Annotations", categoryMetrics.getMetrics(
						ReportCategory.annotation));
				writeCounts(writer, "StateflowObjects", categoryMetrics.getMetrics(
						ReportCategory.stateflow));
			}
			writer.closeStruct();
		}
		writer.closeStruct();

		// Summary uses the reporter's overall metrics from getSummary, not an entry of the
		// category map.
		writeCounts(writer, "Summary", overallMetrics);
	}

	/**
	 * Opens groupName and writes Diffs, Added, Deleted, Changed and Perc in that fixed order, each
	 * as its own struct holding one value, then closes the group.
	 */
	private void writeCounts(MatlabStructWriter writer, String groupName,
			Metrics metrics)
	{
		writer.openStruct( groupName);

		writer.openStruct( "Diffs");
		writer.writeValue(String.valueOf(metrics.getDifferences()));
		writer.closeStruct();

		writer.openStruct( "Added");
		writer.writeValue(String.valueOf(metrics.getAdded()));
		writer.closeStruct();

		writer.openStruct( "Deleted");
		writer.writeValue(String.valueOf(metrics.getDeleted()));
		writer.closeStruct();

		writer.openStruct( "Changed");
		writer.writeValue(String.valueOf(metrics.getChanged()));
		writer.closeStruct();

		writer.openStruct( "Perc");
		writer.writeValue(metrics.getSummary());
		writer.closeStruct();

		writer.closeStruct();
	}
}
