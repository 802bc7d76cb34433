/*
 * Invisible icon that only reserves space. largestOf takes the widest width and tallest height
 * among the icons it is given, so icons of 16x12 and 10x20 give a 16x20 space.
 */
package jaltalio;

import java.awt.Dimension;

import javax.swing.Icon;

public final class SpaceIcon implements Icon
{
    private final int width, height;

    public static SpaceIcon largestOf(Icon... theIcons)
    {
        // With no icons the result is a 0x0 icon.
        int w = 0, h = 0;

        for (Icon icon : theIcons)
        {
            w = Math.max(w, icon.getIconWidth());
            h = Math.max(h, icon.getIconHeight());
        }

        return new SpaceIcon(w, h);
    }

    public SpaceIcon(int w, int h)
    {
        width = w;
        height = h;
    }

    public SpaceIcon(Dimension size)
    {
        width = size.width;
        height = size.height;
    }

    @Override
    public int getIconHeight()
    {
        return height;
    }

    @Override
    public int getIconWidth()
    {
        return width;
    }

    @Override
    public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y)
    {
    }
}
