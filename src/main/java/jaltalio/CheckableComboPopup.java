/*
 * Standard combo popup whose list mouse listener is replaced by PopupMouseHandler, so a click
 * toggles a check state instead of making a plain selection.
 */
package jaltalio;

import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

class CheckableComboPopup extends BasicComboPopup
{
    public CheckableComboPopup(JComboBox combo)
    {
        super(combo);
    }

    @Override
    protected MouseListener createListMouseListener()
    {
        return new PopupMouseHandler(this);
    }
}
