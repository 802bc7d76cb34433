package jaltalio;

/**
 * Base class for report generation classes. Adds the progress monitor to the report context and
 * report options kept by the superclass.
 */
public abstract class ReportBase extends MessageHelper {
    /**
     * Kept alongside the context and options held by the superclass, and handed on to nested
     * report writers.
     */
    protected final ProgressMonitor2 monitor;

    protected ReportBase(ComparisonContext context, ReportOptions model, ProgressMonitor2 monitor) {
        super(context, model);
        this.monitor = monitor;
    }
}
