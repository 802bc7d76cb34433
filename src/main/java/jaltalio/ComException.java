package jaltalio;

/**
 * Exception that occurred while contacting the COM server.
 * The underlying exception, if any, is in {@link #getCause()} 
 */
public class ComException extends Exception {
	/**
	 * Being Serializable like any Exception, it can be sent over an ObjectChannel, whose receive()
	 * rethrows it.
	 */
	public ComException() {
	}

	public ComException(String message, Throwable cause) {
		super(message, cause);
	}

	public ComException(String message) {
		super(message);
	}

	public ComException(Throwable cause) {
		super(cause);
	}
}
