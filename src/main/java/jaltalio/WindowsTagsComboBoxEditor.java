/*
 * Windows-look counterpart of TagsComboBoxEditor. The text field is configured for tags, setItem
 * is ignored so the combo cannot overwrite the typed text, and getItem parses that text into tags.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI.WindowsComboBoxEditor;

import javax.swing.JTextField;

class WindowsTagsComboBoxEditor extends WindowsComboBoxEditor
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
