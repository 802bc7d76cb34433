package jaltalio;

import lombok.SneakyThrows;

/**
 * Progress of a piece of work counted in units: a total (maximum) and the units done so far,
 * plus a message and cancellation. Every method has a default, so an implementation overrides
 * only what it keeps; the several names for one step (advance, worked, step, next, ...) are the
 * forms the callers use.
 * <p>
 * Cancellation is raised by the check methods as an InterruptedException that no signature
 * declares; ObservableTask.run and the report writers catch it.
 */
public interface ProgressMonitor {

	/** Monitor that ignores all progress and is never cancelled. */
	ProgressMonitor2 NONE = new NullCounter();

	/**
	 * NULL_MONITOR, DEFAULT and ALL_NODES are the same instance as NONE, so an identity check
	 * against any one of them matches the others.
	 */
	ProgressMonitor2 NULL_MONITOR = NONE;

	ProgressMonitor2 DEFAULT = NONE;

	ProgressMonitor2 ALL_NODES = NONE;

	default boolean isCancelled() {
		return false;
	}

	default void setMessage(String message) {
	}

	default void setMaximum(long maximum) {
	}

	default long getMaximum() {
		return 0L;
	}

	default void setValue(long value) {
	}

	default long getValue() {
		return 0L;
	}

	default void setTotal(long total) {
		setMaximum(total);
	}

	default void setProgress(long value) {
		setValue(value);
	}

	/** Starts again at zero. */
	default void begin() {
		setValue(0L);
	}

	/** Starts again at zero with the given total. */
	default void begin(long total) {
		// The total is set before the reset so that the zero is reported against the new total.
		setMaximum(total);
		setValue(0L);
	}

	default void advance(long units) {
		// An implementation that does not keep the value (getValue stays 0) gets each advance as
		// setValue(units), not as a running sum.
		setValue(getValue() + units);
	}

	default void advance() {
		advance(1L);
	}

	default void worked(long units) {
		advance(units);
	}

	default void step() {
		advance(1L);
	}

	default void next() {
		advance(1L);
	}

	default void increment() {
		advance(1L);
	}

	/** Marks all of the work done. */
	default void finish() {
		// With the default getMaximum of 0, finishing sets the value to 0.
		setValue(getMaximum());
	}

	default void done() {
		finish();
	}

	default void end() {
		finish();
	}

	/** Throws InterruptedException (undeclared) when the work has been cancelled. */
	@SneakyThrows
	default void checkCanceled() {
		// With the default isCancelled this never throws.
		if (isCancelled()) {
			throw new InterruptedException("Cancelled");
		}
	}

	default void checkCancelled() {
		checkCanceled();
	}

	default void checkpoint() {
		checkCanceled();
	}

	default void checkAbort() {
		checkCanceled();
	}

	/** Called before each item of a walk: only checks for cancellation. */
	default void startItem() {
		checkCanceled();
	}

	/**
	 * A monitor for the part of this one's work given by the fraction (0 to 1) of its total,
	 * starting at the units done now. Its own total maps onto that share.
	 */
	default ProgressMonitor2 subMonitor(double fraction) {
		return ProgressMonitors.subMonitor(this, fraction);
	}

	default ProgressMonitor2 subProgress(double fraction) {
		return subMonitor(fraction);
	}
}
