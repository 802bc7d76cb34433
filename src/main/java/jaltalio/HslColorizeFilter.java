/*
 * Image filter that gives every pixel the hue and saturation of one target color, keeps its alpha,
 * and rescales its lightness around the target's.
 */
package jaltalio;

import com.wordpress.tips4java.HSLColor;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class HslColorizeFilter extends RGBImageFilter {

	private final int color;
	private final float[] targetHsl;

	public HslColorizeFilter(int color) {
		this.color = color;
		this.targetHsl = HSLColor.fromRGB(new Color(color, true));
	}

	@Override
	public int filterRGB(int x, int y, int rgba) {
		final Color color = new Color(rgba, true);
		final float[] hsl = HSLColor.fromRGB(new Color(rgba, true));

		int result = HSLColor.toRGB(targetHsl[0], targetHsl[1], (float) mapLightness(hsl[2], targetHsl[2])).getRGB();
		return result & 0xffffff | rgba & 0xff000000;
	}

	/**
	 * On the 0..100 scale used here, lightness up to 50 maps linearly onto 0..target and above 50
	 * onto target..100; with target 40, 25 gives 20 and 75 gives 70.
	 */
	private double mapLightness(double original, double target) {
		// dark part according to target
		if (original <= 50)
			return ((original * target) / 50);

		// lightest part according to target
		return target + (original - 50) * (100 - target) / 50;
	}
}
