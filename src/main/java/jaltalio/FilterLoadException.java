/*
 * FilterException subtype that separates load failures from save failures by type.
 */
package jaltalio;

public class FilterLoadException extends FilterException {
    public FilterLoadException(String message) {
        super(message);
    }

	public FilterLoadException(String message, Throwable e) {
		super(message, e);
    }
}
