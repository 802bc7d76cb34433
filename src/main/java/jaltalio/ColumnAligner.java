/*
 * Pads labels on the right with spaces up to the longest label's length, so values written after
 * them line up in one column.
 */
package jaltalio;

import java.util.Collection;

class ColumnAligner {
	private int columnWidth = 0;

	public int computeWidth(Collection<String> values) {
		int width = 0;
		for (String value : values) {
			width = Math.max(width, value.length());
		}
		columnWidth = width;
		return width;
	}

	public String padToWidth(String value) {
		StringBuilder builder = new StringBuilder(value);
		// A width of 0 (computeWidth not yet called, or given an empty list) or a longer value
		// leaves the text unchanged.
		while (builder.length() < columnWidth) {
			builder.append(' ');
		}
		return builder.toString();
	}
}
