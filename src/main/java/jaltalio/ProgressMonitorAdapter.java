package jaltalio;

/**
 * Monitor over a ProgressCounter: keeps the total and the units done and hands both on to the
 * counter, which reports them to its ProgressReporter.
 */
public class ProgressMonitorAdapter implements ProgressMonitor2 {
	private final ProgressCounter counter;
	private long maximum;
	private long value;

	public ProgressMonitorAdapter(ProgressCounter counter) {
		this.counter = counter;
	}

	@Override
	public boolean isCancelled() {
		return counter.isCancelled();
	}

	@Override
	public void setMessage(String message) {
		counter.setMessage(message);
	}

	@Override
	public void setMaximum(long maximum) {
		this.maximum = maximum;
		// The counter takes ints; the full long is kept here, so getMaximum returns it unclamped.
		counter.setMaximum(toInt(maximum));
	}

	@Override
	public long getMaximum() {
		return maximum;
	}

	@Override
	public void setValue(long value) {
		this.value = value;
		counter.setValue(toInt(value));
	}

	@Override
	public long getValue() {
		return value;
	}

	private static int toInt(long units) {
		// Clamps instead of wrapping: 3,000,000,000 becomes 2,147,483,647, not a negative number.
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, units));
	}
}
