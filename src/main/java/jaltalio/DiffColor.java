/*
 * Wraps a fixed AWT color built either from three components or from an RGB string parsed by
 * TagColor.
 */
package jaltalio;

import java.awt.Color;

/**
 * The color(RGB) used for each different type of difference.
 */
public class DiffColor {
	
	private final Color color;
	
	public DiffColor(int red, int green, int blue) {
		this.color = new Color(red, green, blue);
	}
	
	/**
	 * The parsed red, green and blue fields feed the Color constructor, which rejects components
	 * outside 0 to 255.
	 */
	public DiffColor(String rgbString) {
		TagColor tagColor = TagColor.fromString(rgbString ) ;
		this.color = new Color(tagColor.redValue, tagColor.greenValue, tagColor.blueValue);
	}

	public Color getColor() {
		return color;
	}
	
}
