package jaltalio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a log message on one line; the whole message is the cell's tooltip.
 */
class MessageCellRenderer extends DefaultTableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        String text = value == null ? "" : value.toString();
        // Each run of line breaks, with the spaces around it, becomes one space, so "a \r\n  b"
        // shows as "a b".
        super.getTableCellRendererComponent(table, text.replaceAll("\\s*[\\r\\n]+\\s*", " "), isSelected, hasFocus, row, column);
        // An empty message gets a null tooltip, so no tooltip is shown.
        setToolTipText(text.isEmpty() ? null : UserMessage.toHtml(text));
        return this;
    }
}
