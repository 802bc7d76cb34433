/*
 * When the field loses focus and any tag is INDETERMINATE, appends TagField.SUFFIX, preceded by "
 * + " if other text is present. Text that already ends with the suffix is left alone.
 */
package jaltalio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class TagsFocusLostListener implements FocusListener
{
    final TagField owner;
    
    TagsFocusLostListener(TagField tagField)
    {
        this.owner = tagField;
    }
    
    @Override
    public void focusLost(FocusEvent e)
    {
        JTextField field = (JTextField) e.getSource();
        String text = field.getText();
        // The trimmed text is written back only when the suffix is added; otherwise the field
        // keeps its untrimmed text.
        text = text.trim();
        
        if (owner.model.isIndeterminate())
        {
            if (!text.endsWith(TagField.SUFFIX))
            {
                if (!text.isEmpty())
                {
                    text += " + ";
                }
                text += TagField.SUFFIX;
                field.setText(text);
            }
        }
    }

    @Override
    public void focusGained(FocusEvent e)
    {
    }
}
