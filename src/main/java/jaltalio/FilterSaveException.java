/*
 * FilterException subtype; the create dialog catches it when creating or saving a filter fails.
 */
package jaltalio;

public class FilterSaveException extends FilterException {
    public FilterSaveException(String message) {
        super(message);
    }

	public FilterSaveException(String message, Throwable e) {
		super(message, e);
    }
}
