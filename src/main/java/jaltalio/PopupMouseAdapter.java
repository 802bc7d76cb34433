/*
 * Shows the button's popup menu at the point of a mouse press, but only while the button is
 * enabled and has a menu.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter
{
    final PopupButton button;

    PopupMouseAdapter(PopupButton b)
    {
        super();
        button = b;
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        if (button.isEnabled() && button.popupMenu != null)
        {
            button.popupMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }
}
