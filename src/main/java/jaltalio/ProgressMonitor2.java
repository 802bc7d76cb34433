package jaltalio;

/**
 * The progress monitor most of the comparison and highlighting code takes; it is the same monitor
 * as ProgressMonitor and adds only the chained form of setting the total.
 */
public interface ProgressMonitor2 extends ProgressMonitor {

	/** Sets the total, like setMaximum, and returns this monitor for chained calls. */
	default ProgressMonitor2 setIncrement(double total) {
		// The cast cuts toward zero, so 2.9 gives a total of 2.
		setMaximum((long) total);
		return this;
	}
}
