/*
 * Runs a subclass's work as a Runnable and reports its lifecycle to registered TaskListeners.
 * Listeners get onStart, then progress through a ListenerForwarder passed to execute, then
 * onError, onCancel or onFinish. Listeners are kept in insertion order without duplicates, and
 * lifecycle notices go through snapshot copies taken under the lock. A stop request only raises
 * stopRequested and sends onStop. The work must poll shouldStop or the reporter's isCancelled to
 * turn that request into the cancelled state. After a run that throws no Error, the listener set
 * is cleared.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class ObservableTask implements Runnable{
	private final LinkedHashSet listeners = new LinkedHashSet();
	private Throwable failure = null;
	private boolean running = false;
	private boolean cancelled = false;
	private boolean completed = false;
	private boolean finished = false;
	/**
	 * Package-visible so that ListenerForwarder can set it while holding this task's lock; it
	 * marks a stop that has been asked for but not yet turned into cancelled.
	 */
	boolean stopRequested = false;

	protected abstract void execute(final ProgressReporter reporter) throws InterruptedException;

	@Override
	public final void run() {
		// A call made while the task is running, or after it has finished, returns at once without
		// notifying anyone.
		if (!this.running && !this.finished) {
			synchronized(this) {
				this.running = true;
			}

			try {
				Iterator exe = this.listenerSnapshot().iterator();

				while(exe.hasNext()) {
					TaskListener loggedError = (TaskListener)exe.next();
					loggedError.onStart();
				}

				// The forwarder is the reporter that execute sees, so its progress calls and
				// cancellation polls reach the current listeners.
				this.execute(new ListenerForwarder(this));
				synchronized(this) {
					// A normal return counts as completed only if the work did not mark itself
					// cancelled through cancel or shouldStop.
					this.completed = !this.cancelled;
				}
			} catch (InterruptedException e) {
				// Interrupting the work is treated as cancellation, not failure, so listeners get
				// onCancel rather than onError.
				synchronized(this) {
					this.cancelled = true;
				}
			} catch (Throwable t) {
				// An Error is stored and rethrown at once. The finally block then skips all state
				// updates and notices, so finished stays false and the listeners are kept.
				if (t instanceof Error) {
					this.failure = t;
					throw (Error)t;
				}

				synchronized(this) {
					this.failure = t;
				}

				// Only Exceptions are passed to onError; a Throwable that is neither an Error nor
				// an Exception is recorded in failure without any notice.
				if (t instanceof Exception) {
					Iterator iterator = this.listenerSnapshot().iterator();

					while(iterator.hasNext()) {
						TaskListener listener = (TaskListener)iterator.next();
						listener.onError((Exception)t);
					}
				}
			} finally {
				if (this.failure == null || !(this.failure instanceof Error)) {
					synchronized(this) {
						this.running = false;
						this.finished = true;
					}

					// Cancelled is checked first, so a task that was cancelled and then threw gets
					// both onError and onCancel, while one that failed without being cancelled
					// gets neither this nor onFinish.
					if (this.cancelled) {
						Iterator iterator = this.listenerSnapshot().iterator();

						while(iterator.hasNext()) {
							TaskListener listener = (TaskListener)iterator.next();
							listener.onCancel();
						}
					} else if (this.completed) {
						Iterator iterator = this.listenerSnapshot().iterator();

						while(iterator.hasNext()) {
							TaskListener listener = (TaskListener)iterator.next();
							listener.onFinish();
						}
					}
				}

			}

			// The task cannot run again once finished, so its listeners are dropped here.
			synchronized(this) {
				this.listeners.clear();
			}
		}
	}

	/**
	 * Acts only while the task is running and before any earlier request. It does not cancel the
	 * task by itself: it raises stopRequested for the work to notice and tells listeners with
	 * onStop, outside the lock.
	 */
	public void requestStop() {
		boolean requested = false;
		synchronized(this) {
			if (this.running && !this.stopRequested) {
				this.stopRequested = true;
				requested = true;
			}
		}

		if (requested) {
			Iterator iterator = this.listenerSnapshot().iterator();

			while(iterator.hasNext()) {
				TaskListener listener = (TaskListener)iterator.next();
				listener.onStop();
			}
		}

	}

	public synchronized boolean isFinished() {
		return this.finished;
	}

	public synchronized boolean isCancelled() {
		return this.cancelled;
	}

	public synchronized boolean isCompleted() {
		return this.completed;
	}

	public synchronized Throwable getFailure() {
		return this.failure;
	}

	public synchronized void addListener(TaskListener newListener) {
		this.listeners.add(newListener);
	}

	public synchronized void removeListener(TaskListener oldListener) {
		this.listeners.remove(oldListener);
	}

	/**
	 * Turns a pending stop request into cancellation, so when execute returns the run counts as
	 * cancelled rather than completed. The work should return soon after this reports true.
	 */
	protected boolean shouldStop() {
		if (this.stopRequested) {
			this.cancel();
		}

		return this.isCancelled();
	}

	/**
	 * Lets the work mark itself cancelled even when no stop was requested; run then reports
	 * onCancel instead of onFinish.
	 */
	protected final synchronized void cancel() {
		this.cancelled = true;
	}

	// copy of the listeners, so they can be notified outside the lock
	synchronized Iterable listenerSnapshot() {
		return new ArrayList(this.listeners);
	}
}
