/*
 * Channels that ColorChannelFilter can lighten or darken: three HSB, three RGB.
 */
package jaltalio;

public enum ColorChannel {

	HUE, SATURATION, LIGHTNESS, RED, GREEN, BLUE
}
