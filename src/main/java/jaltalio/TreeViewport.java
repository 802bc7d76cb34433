package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * The viewport of a content tree; it asks for no width of its own, so the target and contributor
 * panes share the window's width equally whatever their trees' widths.
 */
class TreeViewport extends JViewport
{
    @Override
    public Dimension getPreferredSize()
    {
        // Zero preferred width with the usual height, so the tree's width never widens its pane.
        return new Dimension(0, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize()
    {
        // Zero minimum width lets the pane shrink below its tree's width.
        return new Dimension(0, super.getMinimumSize().height);
    }
}
