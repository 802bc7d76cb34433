/*
 * Rewrites the editor text after the model's states change. Without focus, the field shows only
 * the formatted selected tags. With focus, it keeps each typed word that matches no tag selected
 * before or after the change, and appends those extras after the formatted selection, separated by
 * commas.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

class SelectionTextUpdater implements SelectionChangeListener
{
    final TagField owner;
    
    SelectionTextUpdater(TagField tagField)
    {
        this.owner = tagField;
    }

    public void onSelectionChanged(Map oldstates, Map newstates)
    {
        JTextField textField = (JTextField) owner.editor.getEditorComponent();
        List<String> extras = null;
        if (textField.hasFocus())
        {
            String text = textField.getText();
            extras = new ArrayList<String>(TagField.splitTags(text));
            
            Map textedited = owner.dedupe(CheckableComboModel.keysWithState(oldstates, CheckState.SELECTED));
            Map comboselected = owner.dedupe(CheckableComboModel.keysWithState(newstates, CheckState.SELECTED));
            // Each typed word is normalized with TagStore.normalizeKey before lookup. The i--
            // after a removal re-checks the word that shifted into slot i, which would otherwise
            // be skipped.
            for (int i = 0; i < extras.size(); i++)
            {
                String value = TagStore.normalizeKey(extras.get(i));
                if (textedited.get(value) != null || comboselected.get(value) != null)
                {
                    extras.remove(i);
                    i--;
                }
            }
        }
        
        Collection selected = (Collection) owner.model.getValue();
        // The flag is false whenever extras exist. Example: with focus and typed text "a, zz",
        // where a was selected, the result is the formatted selection followed by ", zz".
        String value = owner.formatTags(selected, !textField.hasFocus() && extras == null);
        if (extras != null)
        {
            StringBuilder sb = new StringBuilder(value);
            if (sb.length() > 0)
                sb.append(", ");
            
            for (int i = 0; i < extras.size(); i++)
            {
                sb.append(extras.get(i));
                if (i < extras.size() - 1)
                    sb.append(", ");
            }
            value = sb.toString();
        }
        textField.setText(value);
    }
}
