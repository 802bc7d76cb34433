/*
 * Converts points to and from "x,y" text, the same form toString writes.
 */
package jaltalio;

import java.awt.Point;

/**
 * Converts Point objects to String and vice versa.
 */
public class PointConverter implements StringConverter<Point> {
	public static final PointConverter INSTANCE = new PointConverter();

	public Point toPoint(String str) {
		// Whitespace around the whole string and around each part is ignored, so " 3, 4 " parses
		// to (3, 4); a part that is not an integer throws NumberFormatException.
		String[] parts = str.trim().split(",");

		if (parts.length == 2) {

			int x = Integer.parseInt(parts[0].trim());
			int y = Integer.parseInt(parts[1].trim());

			return new Point(x, y);
		} else {
			throw new IllegalArgumentException("two comma separated values expected");
		}
	}

	@Override
	public String toString(Point value) {
		return String.format("%d,%d", value.x, value.y);
	}

	@Override
	public Object parse(String string) {
		return toPoint(string);
	}
}
