/*
 * Windows-look combo UI that builds one checkable popup on the first request and returns that same
 * popup afterwards, as CheckableComboBoxUI does for the basic look.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

class WindowsCheckableComboBoxUI extends WindowsComboBoxUI
{
    private CheckableComboPopup popup;

    public WindowsCheckableComboBoxUI()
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
