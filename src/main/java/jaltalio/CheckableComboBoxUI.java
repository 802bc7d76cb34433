/*
 * Basic-look combo UI that replaces the standard popup with a checkable one. It builds the popup
 * on the first request and returns that same popup afterwards.
 */
package jaltalio;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

class CheckableComboBoxUI extends BasicComboBoxUI
{
    private CheckableComboPopup popup;

    public CheckableComboBoxUI()
    {
    }

    @Override
    protected ComboPopup createPopup()
    {
        if (popup == null)
        {
            popup = new CheckableComboPopup(comboBox);
        }
        return popup;
    }
}
