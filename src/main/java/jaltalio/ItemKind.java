/*
 * For fromString, the exact constant name is required; otherwise Enum.valueOf throws.
 */
package jaltalio;

public enum ItemKind {
	File, Commands;

	public static ItemKind fromString(String string) {
		return Enum.valueOf(ItemKind.class, string);
	}
}
