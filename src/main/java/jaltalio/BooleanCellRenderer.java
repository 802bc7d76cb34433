/*
 * Table renderer that shows a Boolean cell as localized yes or no text and a null cell as empty
 * text.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

class BooleanCellRenderer extends TextCellRenderer {

    protected String toText(Object value) {
        if (value == null) {
            return "";
        } else {
            return ((Boolean)value).booleanValue() ?
                    LocalizedMessages.getMessage(ComponentMessages.yes) : LocalizedMessages.getMessage(ComponentMessages.no);
        }
    }
}
