/*
 * Rewrites the editor text from the selected tags when a contents-changed event spans no index
 * range. formatTags is told whether the field currently lacks focus.
 */
package jaltalio;

import java.util.Collection;

import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ComboModelTextSync implements ListDataListener
{
    final TagField owner;
    
    ComboModelTextSync(TagField tagField)
    {
        this.owner = tagField;
    }

    @Override
    public void intervalRemoved(ListDataEvent e)
    {
    }

    @Override
    public void intervalAdded(ListDataEvent e)
    {
    }

    @Override
    public void contentsChanged(ListDataEvent e)
    {
        // DefaultComboBoxModel fires with both indices at -1 when the selected item changes.
        // Events from CheckableComboModel.notifyListeners start at index 0, so they are skipped
        // here.
        if (e.getIndex0() == -1 && e.getIndex1() == -1)
        {
            JTextField textField = (JTextField) owner.editor.getEditorComponent();
            Collection selected = (Collection) owner.model.getValue();
            String value = owner.formatTags(selected, !textField.hasFocus());
            textField.setText(value);
        }
    }
}
