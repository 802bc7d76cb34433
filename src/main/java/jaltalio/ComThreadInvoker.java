/*
 * Runs dispatch calls on a single DispatchThread and blocks the caller until each result is ready.
 * Each invoke wraps the function name in a callable, submits it under a fair lock and waits on the
 * returned FutureTask. getDispatch creates the dispatch from the provider on first use. Release
 * submits a ReleaseTask and marks the dispatch released, after which getDispatch throws. Callers
 * may hold the lock through lock and unlock around several calls; because the lock is reentrant,
 * the submits inside still proceed.
 */
package jaltalio;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>Proxy that submits dispatch calls to a {@link DispatchThread} and waits
 * for their results.</p>
 */

public class ComThreadInvoker {

	private final DispatchThread thread;
	private final DispatchProvider factory;

	/**
	 * Created lazily by {@link #getDispatch()}.
	 */
	private volatile Dispatch dispatch = null;
	/**
	 * Flag indicating whether we have released our underlying dispatch.
	 */
	private volatile boolean released = false;
	/**
	 * Lock to force thread submission ordering.
	 */
	private final ReentrantLock lock = new ReentrantLock (true);

	/**
	 * Both arguments are required; null for either throws NullPointerException immediately rather
	 * than at the first call.
	 */
	public ComThreadInvoker (final DispatchThread thread, final DispatchProvider dispatchFactory) {
		if (thread == null) {
			throw new NullPointerException ("thread cannot be null");
		}
		if (dispatchFactory == null) {
			throw new NullPointerException ("constructor cannot be null");
		}
		this.thread = thread;
		this.factory = dispatchFactory;
	}

	public Variant invoke (final String function) throws InterruptedException, ExecutionException {
		return awaitResult (submit (new ComDispatchCall (this, function)));
	}

	public Variant invokeWithArgs (final String function, final Object ... args) throws InterruptedException, ExecutionException {
		return awaitResult (submit (new ComDispatchVarargsCall (this, function, args)));
	}

	/**
	 * On the first call the provider's dispatch is cached, and a null from the provider is
	 * rejected. Any throwable, including the checked ones, leaves through sneakyThrow unchanged,
	 * so callers see the original exception without a throws clause.
	 */
	final Dispatch getDispatch () {
		try {
			if (this.released) {
				throw new PreferenceException ("Dispatch is released");
			}
			if (this.dispatch == null) {
				this.dispatch = this.factory.getDispatch ();
				if (this.dispatch == null) {
					throw new NullPointerException ("constructed dispatch cannot be null");
				}
			}
			return this.dispatch;
		}
		catch (Throwable x) {
			// rethrow without declaring checked exceptions
			throw sneakyThrow (x);
		}
	}

	/**
	 * This releases the underlying dispatch in the invocation thread.
	 */
	public void release () throws InterruptedException, ExecutionException {
		final ReleaseTask rt = new ReleaseTask (this);
		// The lock is held across both submission and waiting, so no other submission can slip in
		// between the release task and setting released.
		lock();
		try {
			awaitResult (submit (rt));
			this.released = true;
		}
		finally {
			unlock();
		}

	}

	public void lock () throws InterruptedException {
		this.lock.lockInterruptibly();
	}

	public void unlock () {
		this.lock.unlock();
	}

	/**
	 * The fair lock makes threads submit in the order they asked; a PreferenceException from the
	 * thread is wrapped so callers only see ExecutionException.
	 */
	private FutureTask submit (final Callable c) throws InterruptedException, ExecutionException {
		this.lock.lockInterruptibly();
		try {
		    return this.thread.submit (c);
		}
		catch (PreferenceException x) {
		    throw new ExecutionException (x);
		}
		finally {
			this.lock.unlock();
		}
	}

	/**
	 * Runtime exceptions raised inside the call are rethrown directly; checked causes stay wrapped
	 * in the ExecutionException.
	 */
	private Variant awaitResult (final FutureTask t) throws InterruptedException, ExecutionException {
		try {
			return (Variant)t.get();
		}
		catch (ExecutionException x) {
			final Throwable c = x.getCause();
			if (c instanceof RuntimeException) {
				throw (RuntimeException)c;
			}
			throw x;
		}
	}

	/**
	 * T is inferred as an unchecked type at the call site, so the compiler accepts the throw while
	 * the original throwable is thrown as is; the return type only lets callers write "throw".
	 */
	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (final Throwable x) throws T {
		throw (T)x;
	}
}
