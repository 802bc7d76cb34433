package com.wordpress.tips4java;

import java.awt.Color;

/**
 * Stand-in for the HSLColor helper of the tips4java site (not served by a registry): only the two
 * conversions that the program calls, written from the usual HSL formulas.
 * Hue is given in degrees (0..360), saturation and lightness in percent (0..100).
 */
public final class HSLColor
{
    private HSLColor()
    {
    }

    /** Converts the colour to {hue, saturation, lightness}. */
    public static float[] fromRGB(Color color)
    {
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2;
        float h = 0;
        float s = 0;
        if (max != min)
        {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            if (max == r)
                h = (g - b) / d + (g < b ? 6 : 0);
            else if (max == g)
                h = (b - r) / d + 2;
            else
                h = (r - g) / d + 4;
            h *= 60;
        }
        return new float[] { h, s * 100, l * 100 };
    }

    /** Converts hue (degrees), saturation and lightness (percent) to an opaque colour. */
    public static Color toRGB(float h, float s, float l)
    {
        h = ((h % 360) + 360) % 360 / 360f;
        // Out-of-range saturation and lightness are clamped here; tips4java's HSLColor throws
        // IllegalArgumentException for them instead.
        s = Math.max(0, Math.min(100, s)) / 100f;
        l = Math.max(0, Math.min(100, l)) / 100f;
        if (s == 0)
            return new Color(l, l, l);
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        return new Color(hueToRgb(p, q, h + 1f / 3), hueToRgb(p, q, h), hueToRgb(p, q, h - 1f / 3));
    }

    private static float hueToRgb(float p, float q, float t)
    {
        if (t < 0)
            t += 1;
        if (t > 1)
            t -= 1;
        float v;
        if (t < 1f / 6)
            v = p + (q - p) * 6 * t;
        else if (t < 1f / 2)
            v = q;
        else if (t < 2f / 3)
            v = p + (q - p) * (2f / 3 - t) * 6;
        else
            v = p;
        return Math.max(0, Math.min(1, v));
    }
}
