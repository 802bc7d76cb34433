package jaltalio;

/**
 * The thread on which all COM calls to one MATLAB automation server are made.
 */
public class ComThread extends DispatchThread {

	/**
	 * A handle through which the COM object that the factory creates is called on this thread.
	 */
	public ComDispatch execute(DispatchFactory factory) {
		return new ComDispatch(this, factory);
	}

	/**
	 * Passes straight to dispose; there are no shutdown steps of its own.
	 */
	public void shutdown(boolean interruptRunning) {
		dispose(interruptRunning);
	}
}
