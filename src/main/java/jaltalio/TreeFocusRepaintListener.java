package jaltalio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTree;

/**
 * Repaints the other content tree when this one gains or loses the focus, since the selection is
 * painted according to the focus.
 */
class TreeFocusRepaintListener implements FocusListener
{
    final JTree other;

    TreeFocusRepaintListener(JTree other)
    {
        this.other = other;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        other.repaint();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        other.repaint();
    }
}
