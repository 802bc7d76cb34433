package jaltalio;

import com.jacob.com.Dispatch;

import java.util.concurrent.Callable;

/**
 * One COM call without arguments, run on the invoker's thread; its result is the call's Variant.
 */
class ComDispatchCall implements Callable {
	final ComThreadInvoker target;
	final String methodName;

	ComDispatchCall(ComThreadInvoker target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}

	@Override
	public Object call() {
		// The dispatch is fetched when the call runs, not when this object is made.
		return Dispatch.call(this.target.getDispatch(), this.methodName);
	}
}
