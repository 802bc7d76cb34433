/*
 * Base table renderer that lets subclasses turn a cell value into display text, which also becomes
 * the cell's tooltip.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

abstract class TextCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Set before the superclass call so the cell looks disabled whenever the table is.
        setEnabled(table.isEnabled());
        Component component =
                super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);
        String text = toText(value);
        if (component instanceof JComponent) {
            // An empty text clears the tooltip instead of showing an empty one.
            if (text.length() != 0) {
                ((JComponent) component).setToolTipText(text);
            } else {
                ((JComponent) component).setToolTipText(null);
            }
        }
        // Replaces the text the superclass derived from the value's toString.
        if (component instanceof JLabel) {
            ((JLabel) component).setText(text);
        }
        return component;
    }

    protected abstract String toText(Object value);
}
