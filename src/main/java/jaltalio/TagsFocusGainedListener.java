/*
 * On focus gain, removes TagField.SUFFIX and the " + " separator that focus loss may have added.
 * It then restores the caret only when the old position lies before the end of the shortened text.
 */
package jaltalio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class TagsFocusGainedListener implements FocusListener
{
    @Override
    public void focusLost(FocusEvent e)
    {
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        JTextField field = (JTextField) e.getSource();
        int caretpos = field.getCaretPosition();
        String text = field.getText();
        text = text.replace(TagField.SUFFIX, "");
        text = text.replace(" + ", "");
        field.setText(text);
        if (caretpos < text.length())
        {
            field.setCaretPosition(caretpos);
        }
    }
}
