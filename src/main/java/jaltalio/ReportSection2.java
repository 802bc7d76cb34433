package jaltalio;

/**
 * Base class of report section writers
 */
public abstract class ReportSection2 extends MessageHelper {
	/**
	 * Passed on to the DiffUtils calls and the writers.
	 */
	protected final ProgressMonitor2 monitor;

	/**
	 * Make a report section writer
	 */
	protected ReportSection2(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 monitor) {
		super(context, reportOptions);
		this.monitor = monitor;
	}
}
