/*
 * Builds the tag combo editor for the active look, using the Windows variant for a
 * WindowsComboBoxUI. Every editor's text field is then given a tooltip, focus-gain cleanup and a
 * document that filters input.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.text.PlainDocument;

class TagsEditorFactory
{
    static ComboBoxEditor createComboEditor(ComboBoxUI ui)
    {
        if (ui instanceof WindowsComboBoxUI)
        {
            return new WindowsTagsComboBoxEditor();
        }
        else
        {
            return new TagsComboBoxEditor();
        }
    }

    public static JTextField configureTagsField(JTextField f)
    {
        f.setToolTipText(LocalizedMessages.getMessage(MessageKey.auditing_panel_tags_editor_tooltip));
        
        f.addFocusListener(new TagsFocusGainedListener());
        // A new PlainDocument replaces the field's own document, so the filter covers all later
        // text; any text in the old document is not carried over.
        PlainDocument document = new PlainDocument();
        document.setDocumentFilter(new TagsDocumentFilter());
        f.setDocument(document);
        return f;
    }
}
