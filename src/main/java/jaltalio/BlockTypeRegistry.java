package jaltalio;

/**
 * Tells whether a block's type parameter names the same type as its BlockType, the mark of a
 * block variant whose mask keeps the built-in type.
 */
public final class BlockTypeRegistry {

	private BlockTypeRegistry() {
	}

	/**
	 * Exact match; a block without a type parameter never matches.
	 */
	public static boolean matches(String blockType, String typeParam) {
		// Case-sensitive. A null blockType with a non-null typeParam gives false.
		return typeParam != null && typeParam.equals(blockType);
	}

	/**
	 * Like matches, but ignoring case and white space.
	 */
	public static boolean matchesLoose(String blockType, String typeParam) {
		return typeParam != null && blockType != null
				&& normalize(typeParam).equalsIgnoreCase(normalize(blockType));
	}

	private static String normalize(String type) {
		// Removes every whitespace character, so "Sub System" loosely matches "subsystem".
		return type.replaceAll("\\s", "");
	}
}
