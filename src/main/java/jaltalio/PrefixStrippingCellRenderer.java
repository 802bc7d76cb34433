/*
 * Renders table cells as default labels, but removes every "simmerge." substring from string
 * values, e.g. "simmerge.ui.font" shows as "ui.font", and pads every column except the first by 5
 * pixels on the left and right.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
class PrefixStrippingCellRenderer extends DefaultTableCellRenderer {
  final ImportPrefsPanel owner;

  PrefixStrippingCellRenderer(ImportPrefsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
  {
    if (value instanceof String) {
      value = ((String) value).replace("simmerge.", "");
    }
    // DefaultTableCellRenderer returns itself, a JLabel, so the JComponent cast holds.
    JComponent c = (JComponent) super.getTableCellRendererComponent(
        table,
        value,
        isSelected,
        hasFocus,
        row,
        column);
    if (column != 0) {
      c.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }
    return c;
  }
}
