/*
 * Renders the tag combo. The closed box, at index -1, gets a plain label of the value's text, and
 * each popup row gets a new ComboItemPanel for the tag at that index.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ComboItemRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object>
{
    final TagField owner;

    ComboItemRenderer(TagField tagField)
    {
        this.owner = tagField;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus)
    {
        if (index == -1)
        {
            // the closed combo box shows the value as plain text
            String label = "";
            if (value != null)
            {
                label = value.toString();
            }
            JLabel check = new JLabel(label);
            return check;
        }

        // The tag comes from the model's sorted list by index; the passed value is not used for
        // popup rows.
        AuditTag item = owner.model.getItemAt(index);
        return new ComboItemPanel(this, item);
    }
}
