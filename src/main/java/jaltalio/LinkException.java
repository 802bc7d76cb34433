/*
 * Checked exception for linking failures, with or without a cause.
 */
package jaltalio;

public class LinkException extends Exception {
    public LinkException(String message, Throwable cause) {
        super(message, cause);
    }

    public LinkException(String message) {
        super(message);
    }
}
