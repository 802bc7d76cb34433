/*
 * Picks the checkable combo UI that matches the current look: the Windows variant when the base UI
 * is a WindowsComboBoxUI, otherwise the basic one.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.ComboBoxUI;

class ComboBoxUiFactory
{
    public static ComboBoxUI createComboBoxUi(ComboBoxUI base)
    {
        if (base instanceof WindowsComboBoxUI)
        {
            return new WindowsCheckableComboBoxUI();  
        }
        else
        {
            return new CheckableComboBoxUI();  
        }
    }
}
