/*
 * Choices for unsaved auditing data; parse requires an exact constant name.
 */
package jaltalio;

public enum UnsavedDataAction {
	SAVE,
	DISCARD,
	ASK;
	
	public static UnsavedDataAction parse(String text) {
		return Enum.valueOf(UnsavedDataAction.class, text);
	}
}
