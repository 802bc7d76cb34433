package jaltalio;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * A viewport as wide as its view wants to be, so a narrow column is never cut.
 */
class FitWidthViewport extends JViewport
{
    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        Component view = getView();
        // Without a view the width of the superclass stays.
        if (view != null)
            size.width = view.getPreferredSize().width;
        return size;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();
        // The minimum width equals the preferred width, so a layout cannot shrink the view below
        // its own width.
        size.width = getPreferredSize().width;
        return size;
    }
}
