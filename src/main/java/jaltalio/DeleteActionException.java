/*
 * Merge exception in the DELETE category; the message-only constructor leaves elementName null,
 * while the cause-based one records the element's name.
 */
package jaltalio;

public class DeleteActionException extends MergeException {
	private final String elementName; 

	public DeleteActionException(MergeElementKind kind, String message) {
		super(MergeCategory.DELETE, kind, message);
		elementName = null;
	}
	
	public DeleteActionException(MergeElementKind kind, String elementName, Throwable cause) {
		super(MergeCategory.DELETE, kind, cause);
		this.elementName = elementName;
	}
	
}
