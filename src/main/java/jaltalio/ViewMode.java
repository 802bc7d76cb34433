/*
 * Lists the view modes; parse maps an exact constant name such as "ALL_CHANGES" to its value.
 */
package jaltalio;

public enum ViewMode {

WHOLE_MODEL, ALL_CHANGES, LEFT_CHANGES, RIGHT_CHANGES, REVIEWED_CHANGES, UNREVIEWED_CHANGES;

	/**
	 * Enum.valueOf throws IllegalArgumentException for an unknown or differently cased name and
	 * NullPointerException for null.
	 */
	public static ViewMode parse(String s) {
		return Enum.valueOf(ViewMode.class, s);
	}

}
