/*
 * Adapts int-based progress calls to a ProgressReporter, converting them to doubles, and also
 * passes each message to the MessageListener2 objects in its list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressCounter implements ProgressMonitor{
	private final ProgressReporter reporter;
	private final List messageListeners = new ArrayList();
	private double value = 0.0D;
	private double maximum = 0.0D;
	private boolean cancelled = false;

	public ProgressCounter(ProgressReporter reporter) {
		this.reporter = reporter;
	}

	/**
	 * Reports cancelled when either its own flag or the wrapped reporter does.
	 */
	public boolean isCancelled() {
		return this.cancelled || this.reporter.isCancelled();
	}

	public void setValue(int newValue) {
		this.value = (double)newValue;
		// The value is sent on through setValue2, which is the call that ProgressReporter.setValue
		// also uses.
		this.reporter.setValue2(this.value);
	}

	public void setMessage(String message) {
		this.reporter.setMessage(message);
		Iterator iterator = this.messageListeners.iterator();

		while(iterator.hasNext()) {
			MessageListener2 listener = (MessageListener2)iterator.next();
			listener.onMessage(message);
		}

	}

	public void setMaximum(int newMaximum) {
		this.maximum = (double)newMaximum;
		// The total goes out through the reporter's setIncrement, the same route that
		// ProgressReporter.setTotal uses; for example, setMaximum(100) calls setIncrement(100.0).
		this.reporter.setIncrement(this.maximum);
	}
}
