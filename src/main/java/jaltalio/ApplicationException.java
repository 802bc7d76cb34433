package jaltalio;

/**
 * Unchecked base of the program's own failures that callers may catch by kind.
 */
public class ApplicationException extends RuntimeException {

	/**
	 * Unchecked, so methods that throw it need not declare it.
	 */
	public ApplicationException() {
		super();
	}

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
