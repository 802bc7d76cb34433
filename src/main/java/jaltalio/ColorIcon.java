/*
 * Fixed-size icon that fills its whole width-by-height area with one colour; with a null colour it
 * paints nothing and acts as a blank spacer of that size.
 */
package jaltalio;

import java.awt.Color;

import javax.swing.Icon;

public class ColorIcon implements Icon
{
    private final Color color;
    private final int   width, height;

    public ColorIcon(int w, int h, Color theColor)
    {
        width = w;
        height = h;
        color = theColor;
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
        if (color != null)
        {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
    }
}
