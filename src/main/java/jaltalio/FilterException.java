/*
 * Checked IOException subtype carrying a filter error message and an optional cause.
 */
package jaltalio;

import java.io.IOException;

public class FilterException extends IOException {

	public FilterException(String message, Throwable e) {
        super(message, e);
    }

	public FilterException(String message) {
        super(message);
    }
}
