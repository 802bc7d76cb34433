package jaltalio;

/**
 * One COM call with arguments, run on the invoker's thread; its result is the call's Variant.
 */
class ComDispatchVarargsCall extends ComMethodCall {

	ComDispatchVarargsCall(ComThreadInvoker target, String methodName, Object[] args) {
		// All argument handling is in ComMethodCall; nothing is added here.
		super(target, methodName, args);
	}
}
