/*
 * Wraps another renderer and changes only the value handed to it, so the look stays that of the
 * delegate.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the previously used comments on one line each; the closed combo box shows its prompt.
 */
class TagRenderer implements ListCellRenderer
{
    final AuditPanel panel;
    private final ListCellRenderer delegate;

    TagRenderer(AuditPanel panel, ListCellRenderer delegate)
    {
        this.panel = panel;
        this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        Object shown;
        // JComboBox passes index -1 when it paints its closed display area, so the prompt appears
        // there. List rows collapse runs of whitespace, so "fix\n  later" shows as "fix later",
        // and a null value shows as empty text.
        if (index == -1)
            shown = LocalizedMessages.getMessage(MessageKey.auditing_previously_used_comment);
        else
            shown = value == null ? "" : value.toString().replaceAll("\\s+", " ");
        return delegate.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
