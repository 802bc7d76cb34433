package jaltalio;

import java.awt.Color;

/**
 * Turns the color names stored in the preferences (the names of {@link TagColor}) into colors.
 */
final class ColorNames {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private ColorNames() {
	}

	/** Throws IllegalArgumentException for a name that is no TagColor. */
	static Color toColor(String name) {
		return TagColor.parseName(name).toColor();
	}
}
