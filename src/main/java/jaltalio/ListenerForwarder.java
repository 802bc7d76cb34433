/*
 * Passes progress calls from a running task on to every listener registered on its ObservableTask.
 * Each call works on a fresh snapshot of the listeners, so listeners can be added or removed
 * during a call. Polling for cancellation sets the owner's shared stopRequested flag as soon as
 * any listener reports that it is cancelled. The listeners are then told of the stop only after
 * the owner's lock has been released.
 */
package jaltalio;

import java.util.Iterator;

class ListenerForwarder implements ProgressReporter{
	final ObservableTask owner;

	ListenerForwarder(ObservableTask owner) {
		this.owner = owner;
	}

	@Override
	public void setMessage(String message) {
		// The snapshot is a copy, so a listener that unregisters itself inside the callback does
		// not disturb this loop.
		Iterator iterator = this.owner.listenerSnapshot().iterator();

		while(iterator.hasNext()) {
			TaskListener listener = (TaskListener)iterator.next();
			listener.setMessage(message);
		}

	}

	@Override
	public void setMaximum(double maximum) {
		Iterator iterator = this.owner.listenerSnapshot().iterator();

		while(iterator.hasNext()) {
			TaskListener listener = (TaskListener)iterator.next();
			listener.setMaximum(maximum);
		}

	}

	@Override
	public void setValue2(double value) {
		Iterator iterator = this.owner.listenerSnapshot().iterator();

		while(iterator.hasNext()) {
			TaskListener listener = (TaskListener)iterator.next();
			listener.setValue2(value);
		}

	}

	@Override
	public void setIncrement(double increment) {
		Iterator iterator = this.owner.listenerSnapshot().iterator();

		while(iterator.hasNext()) {
			TaskListener listener = (TaskListener)iterator.next();
			listener.setIncrement(increment);
		}

	}

	@Override
	public boolean isCancelled() {
		boolean isNewlyCancelled = false;
		boolean result;
		// The check and the flag update happen under the owner's lock, the same lock that
		// requestStop uses, so a stop is recorded only once.
		synchronized(this.owner) {
			if (!this.owner.stopRequested) {
				Iterator iterator = this.owner.listenerSnapshot().iterator();

				while(iterator.hasNext()) {
					TaskListener tl= (TaskListener)iterator.next();
					// The loop asks listeners in insertion order and breaks at the first one that
					// reports cancelled, so the later listeners are not asked.
					this.owner.stopRequested = this.owner.stopRequested || tl.isCancelled();
					if (this.owner.stopRequested) {
						break;
					}
				}

				// This is true only when this call moved the flag from false to true, so onStop is
				// sent once per stop rather than on every poll.
				isNewlyCancelled = this.owner.stopRequested;
			}

			result = this.owner.stopRequested;
		}

		// Listeners are notified outside the synchronized block, so their onStop callbacks do not
		// run while the owner's lock is held.
		if (isNewlyCancelled) {
			Iterator iterator = this.owner.listenerSnapshot().iterator();

			while(iterator.hasNext()) {
				TaskListener listener = (TaskListener)iterator.next();
				listener.onStop();
			}
		}

		return result;
	}
}
