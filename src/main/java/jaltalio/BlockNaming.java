package jaltalio;

/**
 * The names Simulink gives new blocks: the block type, followed by a number when the system holds
 * more blocks of that type ("Gain", "Gain1", "Gain2", ...).
 */
final class BlockNaming {

	private BlockNaming() {
	}

	/**
	 * The name without its trailing number.
	 */
	static String baseName(String name) {
		// Strips only trailing digits: "Gain12" gives "Gain", while "Gain2x" is unchanged.
		int end = name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
			end--;
		}
		return name.substring(0, end);
	}

	/**
	 * True when the name is one Simulink gives a new block of that type.
	 */
	static boolean isDefaultName(String name, String blockType) {
		// Exact, case-sensitive comparison: "Gain3" is a default name for type "Gain", but "gain3"
		// is not.
		return name != null && blockType != null && baseName(name).equals(blockType);
	}
}
