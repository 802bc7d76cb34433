/*
 * Image filter that moves one channel of each pixel toward full or toward zero by a fixed fraction
 * and keeps the pixel's alpha. The channel value decides whether the HSB or the RGB form of the
 * pixel is adjusted.
 */
package jaltalio;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class ColorChannelFilter extends RGBImageFilter {

	private final ColorChannel channel;
	private final double amount;
	private final boolean lighten;

	public ColorChannelFilter(ColorChannel channel, double amount, boolean lighten) {
		this.channel = channel;
		this.amount = amount;
		this.lighten = lighten;
	}

	@Override
	public int filterRGB(int x, int y, int rgba) {
		final Color color = new Color(rgba, true);
		final float[] hsv = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		final float[] rgb = color.getRGBColorComponents(null);

		int result = rgba;
		switch (channel) {
		case HUE:
			result = Color.HSBtoRGB((float) adjust(hsv[0]), hsv[1], hsv[2]);
			break;
		case SATURATION:
			result = Color.HSBtoRGB(hsv[0], (float) adjust(hsv[1]), hsv[2]);
			break;
		case LIGHTNESS:
			result = Color.HSBtoRGB(hsv[0], hsv[1], (float) adjust(hsv[2]));
			break;
		case RED:
			result = new Color((float) adjust(rgb[0]), rgb[1], rgb[2]).getRGB();
			break;
		case GREEN:
			result = new Color(rgb[0], (float) adjust(rgb[1]), rgb[2]).getRGB();
			break;
		case BLUE:
			result = new Color(rgb[0], rgb[1], (float) adjust(rgb[2])).getRGB();
			break;
		}

		// HSBtoRGB and the three-float Color constructor both give opaque colors, so the source
		// alpha byte is put back here.
		return result & 0xffffff | rgba & 0xff000000;
	}

	private double adjust(final double original) {
		// Lightening maps v to v*(1-amount)+amount, darkening to v*(1-amount); with amount 0.5, v
		// 0.4 becomes 0.7 or 0.2.
		return lighten ? (original * (1 - amount) + amount) : (original * (1 - amount));
	}
}
