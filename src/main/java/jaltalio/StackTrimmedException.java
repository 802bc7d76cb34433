package jaltalio;

/**
 * Checked exception whose stack trace is cut down to the frame that raised it, so that only that
 * place is shown when it is logged or reported.
 */
public class StackTrimmedException extends Exception {

	public StackTrimmedException() {
		super();
		trim();
	}

	public StackTrimmedException(String message) {
		super(message);
		trim();
	}

	public StackTrimmedException(String message, Throwable cause) {
		super(message, cause);
		trim();
	}

	private void trim() {
		// The trace is already filled by the Throwable constructor, so trimming must come after
		// super.
		StackTraceElement[] trace = getStackTrace();
		// A trace of zero or one element is left as it is.
		if (trace.length > 1) {
			// Keeps only the innermost frame, the method that created the exception.
			setStackTrace(new StackTraceElement[] { trace[0] });
		}
	}
}
