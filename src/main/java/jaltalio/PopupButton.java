/*
 * Button that shows its own popup menu when pressed, through PopupMouseAdapter, and whose enabled
 * state follows that menu.
 */
package jaltalio;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * A popup menu button implementation: a button that pops up
 * a menu of actions.
 */
public class PopupButton extends JButton
{
    JPopupMenu popupMenu;

    public PopupButton()
    {
        init();
    }

    public PopupButton(Icon icon)
    {
        super(icon);
        init();
    }

    public JPopupMenu getPopupMenu()
    {
        return popupMenu;
    }

    private void init()
    {
        popupMenu = new ObservingPopupMenu(this);
        addMouseListener(new PopupMouseAdapter(this));
    }

    /**
     * Called by the menu's EnabledChangeListener. Enables the button when at least one entry is
     * enabled, stopping at the first; an empty menu leaves it disabled.
     */
    final void updateEnabled()
    {
        boolean e = false;
        MenuElement[] elements = popupMenu.getSubElements();
        if (elements != null)
            for (MenuElement el : elements)
            {
                if (el.getComponent().isEnabled())
                {
                    e = true;
                    break;
                }
            }

        setEnabled(e);
    }
}
