package jaltalio;

/**
 * Base class of report section writers
 */
public abstract class ReportSection2 extends MessageHelper {
	/**
	 * Despite its name, this holds the progress monitor that is passed on to the DiffUtils calls
	 * and the writers.
	 */
	protected final ProgressMonitor2 options;

	/**
	 * Make a report section writer
	 */
	protected ReportSection2(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 options) {
		super(context, reportOptions);
		this.options = options;
	}
}
