/*
 * Basic combo editor whose text field gets the tag filter, tooltip and focus handling. setItem
 * ignores the combo's item, and getItem parses the typed text into tags.
 */
package jaltalio;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

class TagsComboBoxEditor extends BasicComboBoxEditor
{
    @Override
    protected JTextField createEditorComponent()
    {
        return TagsEditorFactory.configureTagsField(super.createEditorComponent());
    }

    @Override
    public void setItem(Object anObject)
    {
        // Ignore
    }

    @Override
    public Object getItem()
    {
        return TagField.parseTags(editor.getText());
    }
}
