package jaltalio;

import com.jacob.com.Variant;

import java.util.concurrent.ExecutionException;

/**
 * A COM object of a {@link ComThread}, called by method name.
 */
public class ComDispatch extends ComThreadInvoker {

	ComDispatch(ComThread thread, DispatchFactory factory) {
		super(thread, factory);
	}

	/**
	 * The throws clause covers an interrupted wait and an ExecutionException carrying the call's
	 * failure.
	 */
	public Variant invoke(String function, Object[] args) throws InterruptedException, ExecutionException {
		return invokeWithArgs(function, args);
	}

	public Variant call(String function) throws InterruptedException, ExecutionException {
		return invoke(function);
	}
}
