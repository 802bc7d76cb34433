package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * A viewport of a fixed width, for the icon columns of the difference tree.
 */
class FixedWidthViewport extends JViewport
{
    private final int width;

    FixedWidthViewport(int width)
    {
        this.width = width;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The width is fixed in all three sizes, so a layout can neither grow nor shrink the
        // column; only height follows the superclass.
        return new Dimension(width, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(width, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(width, super.getMaximumSize().height);
    }
}
