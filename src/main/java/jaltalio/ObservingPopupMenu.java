/*
 * Popup menu for a PopupButton that puts one shared EnabledChangeListener on each added item or
 * Action, so any entry's enabled change makes the button recompute its own state.
 */
package jaltalio;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Observe the Actions added to the popup menu for 'enabled' changes
 */
class ObservingPopupMenu extends JPopupMenu
{
    /**
     * Created before button is set, which works because the listener reads menu.button only when
     * an event arrives.
     */
    private PropertyChangeListener listener = new EnabledChangeListener(this);
    final PopupButton              button;

    public ObservingPopupMenu(PopupButton b)
    {
        super();
        button = b;
    }

    @Override
    public JMenuItem add(JMenuItem menuItem)
    {
        menuItem.addPropertyChangeListener(listener);
        return super.add(menuItem);
    }

    @Override
    public JMenuItem add(Action a)
    {
        a.addPropertyChangeListener(listener);
        return super.add(a);
    }
}
