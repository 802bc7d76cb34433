/*
 * Converts rectangles to and from the text form "x,y,width,height" through one shared instance.
 */
package jaltalio;

import java.awt.Rectangle;

public class RectangleConverter implements StringConverter<Rectangle> {
	
	public static final RectangleConverter INSTANCE = new RectangleConverter();

	private RectangleConverter() {
	}
	
	/**
	 * Spaces around values are allowed, so " 10, 20 ,30,40" gives Rectangle(10, 20, 30, 40); a
	 * non-integer value throws NumberFormatException.
	 */
	public Rectangle parseRectangle(String str) {
		str = str.trim();
		String[] elems = str.split(",");
		// "1,2,3," splits into only three parts because split drops trailing empty strings, so it
		// is rejected here.
		if (elems.length != 4) {
			throw new IllegalArgumentException("four comma separated values expected");
		}
		int x = Integer.parseInt(elems[0].trim());
		int y = Integer.parseInt(elems[1].trim());
		int width = Integer.parseInt(elems[2].trim());
		int height = Integer.parseInt(elems[3].trim());
		return new Rectangle(x, y, width, height);
	}

	@Override
	public String toString(Rectangle rect) {
		// Writes no spaces, and parseRectangle reads this form back to an equal rectangle.
		return String.format("%d,%d,%d,%d", rect.x, rect.y, rect.width, rect.height);
	}

	/** From StringConverter */
	@Override
	public Object parse(String value) {
		return parseRectangle(value);
	}
}
