/*
 * Reuses the list-based color renderer for table cells by passing a fresh JList, the row as the
 * list index, and no focus.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TagColorRenderer extends ColorBaseRenderer implements TableCellRenderer {

  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    return this.getListCellRendererComponent(new JList(), value, row, isSelected, false);
  }

}
