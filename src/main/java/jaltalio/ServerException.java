/*
 * Checked exception for an unusable check-in response, with or without a wrapped cause.
 */
package jaltalio;

public class ServerException extends Exception {

    public ServerException(final String message) {
        super(message);
    }

    public ServerException(final String message, final Exception throwable) {
        super(message, throwable);
    }
}
