/*
 * Runs submitted Callables one at a time, in submission order, on one thread that first enters a
 * COM single-threaded apartment via JACOB's ComThread.InitSTA. submit wraps each Callable in a
 * FutureTask and queues it under stateLock, and run takes tasks off the queue until dispose raises
 * the state. The int state only moves forward: 0 before start, 1 once the apartment is set up, 2
 * while disposing, and 3 after run has cancelled what was left.
 */
package jaltalio;

import com.jacob.com.ComThread;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DispatchThread extends Thread {

	private volatile int state = 0;

	private final ReentrantLock stateLock = new ReentrantLock();

	private final Condition stateChanged = stateLock.newCondition();

	private final LinkedList queue = new LinkedList();

	private final ReentrantLock queueLock = new ReentrantLock();

	private final Condition queueNotEmpty = queueLock.newCondition();

	private volatile FutureTask currentTask = null;

	@Override
	public void run() {
		ComThread.InitSTA();
		setState(1);
		// The state is rechecked before each task, so tasks still queued after dispose are
		// cancelled instead of run.
		while (this.state < 2) {
			try {
				// An interrupt from dispose(true), or the wake-up from dispose(false) on an empty
				// queue, arrives as InterruptedException and just sends control back to the state
				// check.
				FutureTask task = dequeue();
				if (task.isCancelled())
					continue;
				currentTask = task;
				task.run();
			} catch (InterruptedException ie) {
			} finally {
				currentTask = null;
			}
		}
		cancelPending();
		setState(3);
	}

	public FutureTask submit(Callable task) throws PreferenceException {
		this.stateLock.lock();
		try {
			// setState takes the same stateLock, so a task is either queued before the state
			// reaches 2, where run or cancelPending handles it, or rejected here.
			if (this.state >= 2) throw new PreferenceException("DispatchThread is disposed or being disposed");
			FutureTask f = new FutureTask(task);
			enqueue(f);
			return f;
		} finally {
			this.stateLock.unlock();
		}
	}

	public ComThreadInvoker createHandle(DispatchProvider provider) {
		return new ComThreadInvoker(this, provider);
	}

	public void dispose(boolean interruptRunning) {
		setState(2);
		if (interruptRunning) {
			interrupt();
		} else {
			this.queueLock.lock();
			try {
				this.queueNotEmpty.signalAll();
			} finally {
				this.queueLock.unlock();
			}
		}
	}

	private void enqueue(FutureTask composedTask) {
		this.queueLock.lock();
		try {
			this.queue.addLast(composedTask);
			this.queueNotEmpty.signalAll();
		} finally {
			this.queueLock.unlock();
		}
	}

	private FutureTask dequeue() throws InterruptedException {
		this.queueLock.lockInterruptibly();
		try {
			if (this.queue.isEmpty()) {
				// Waits only once: a wake-up that still finds the queue empty, as after
				// dispose(false), is reported as an interruption so run rechecks the state.
				this.queueNotEmpty.await();
				if (this.queue.isEmpty()) throw new InterruptedException("dispose signaled");
			}
			return (FutureTask) this.queue.removeFirst();
		} finally {
			this.queueLock.unlock();
		}
	}

	private void cancelPending() {
		this.queueLock.lock();
		try {
			while (!this.queue.isEmpty()) {
				FutureTask ct = (FutureTask) this.queue.removeFirst();
				ct.cancel(true);
			}
		} finally {
			this.queueLock.unlock();
		}
	}

	private void setState(int newState) {
		this.stateLock.lock();
		try {
			// Lower or equal values are ignored, e.g. setState(1) after dispose has set 2 leaves
			// 2.
			if (newState > this.state) {
				this.state = newState;
				this.stateChanged.signalAll();
			}
		} finally {
			this.stateLock.unlock();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		dispose(true);
		super.finalize();
	}

}
