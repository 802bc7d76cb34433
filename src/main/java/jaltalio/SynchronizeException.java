/*
 * Checked exception that RefreshAction uses to report a failed synchronization, optionally with
 * its cause.
 */
package jaltalio;

public class SynchronizeException extends Exception {
	public SynchronizeException() {}

	public SynchronizeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SynchronizeException(String message) {
		super(message);
	}
}
