package jaltalio;

/**
 * Maps a child's progress in units of work onto the sub-range minValue to maxValue of a parent
 * reporter.
 */
public class ScaledProgressListener implements ProgressReporter {

	private final ProgressReporter parent;

	private String label;

	private final boolean ignoreLabel;

	/**
	 * Min value, to be mapped to 0.
	 */
	private final double minValue;

	/**
	 * Max value, to be mapped to 1.
	 */
	private final double maxValue;

	/**
	 * The number of units of work done so far.
	 */
	private double done;

	/**
	 * The scale, to convert units of work to the range 0 to 1.
	 */
	private double total;

	public ScaledProgressListener(ProgressReporter parent, double minValue,
			double maxValue) {
		this(parent, null, minValue, maxValue);
	}

	public ScaledProgressListener(ProgressReporter parent, String label,
			double minValue, double maxValue) {
		this(parent, label, minValue, maxValue, false);
	}

	public ScaledProgressListener(ProgressReporter parent, String label,
			double minValue, double maxValue, boolean ignoreLabel) {
		// Assigned before the null check, but the exception still stops construction before any
		// call reaches the parent.
		this.ignoreLabel = ignoreLabel;
		if (parent == null)
			throw new NullPointerException("parent cannot be null");
		this.parent = parent;
		this.label = label;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.done = 0.0;
		this.total = 0.0;
		// Report the range to the parent listener, so it knows that the start
		// of its range has been reached.
		parent.setMessage(label);
		parent.setValue2(minValue);
	}

	@Override
	public void setMessage(String message) {
		// A null message, or any message when ignoreLabel is set, shows this listener's own label
		// instead.
		if (ignoreLabel || message == null) {
			parent.setMessage(label);
		} else {
			parent.setMessage(message);
		}
	}

	@Override
	public void setMaximum(double units) {
		// Adds to the units done rather than replacing them, so repeated calls accumulate.
		done += units;
		updateParent();
	}

	@Override
	public void setValue2(double doneUnits) {
		done = doneUnits;
		updateParent();
	}

	@Override
	public void setIncrement(double totalUnits) {
		total = totalUnits;
		updateParent();
	}

	private void updateParent() {
		// Nothing is reported until a positive total is set, which also avoids dividing by zero.
		if (total > 0.0) {
			// Example: min 0.2, max 0.6, done 5, total 10 gives 0.2 + 0.5 * 0.4 = 0.4.
			parent.setValue2(minValue + (done / total) * (maxValue - minValue));
		}
	}

	@Override
	public boolean isCancelled() {
		return parent.isCancelled();
	}

	public String getLabel() {
		return label;
	}

	/** Replaces the label and shows it on the parent. */
	public void setLabel(String label) {
		this.label = label;
		parent.setMessage(label);
	}
}
