/*
 * Mouse listener for a JTable: on move, enter and exit it starts editing the editable cell under
 * the pointer, or stops the running edit when no editable cell is there.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class RowEditMouseHandler extends MouseAdapter {
   @Override
   public void mouseMoved(MouseEvent event) {
      this.updateEditing(event);
   }

   @Override
   public void mouseEntered(MouseEvent event) {
      this.updateEditing(event);
   }

   @Override
   public void mouseExited(MouseEvent event) {
      this.updateEditing(event);
   }

   void updateEditing(MouseEvent event) {
      if (event.getSource() instanceof JTable) {
         JTable table = (JTable)event.getSource();
         Point curPoint = new Point(event.getX(), event.getY());
         // rowAtPoint and columnAtPoint return -1 outside the table, which isValidCell rejects.
         int hitRow = table.rowAtPoint(curPoint);
         int col = table.columnAtPoint(curPoint);
         int editRow = table.getEditingRow();
         int editCol = table.getEditingColumn();
         // If the hovered cell is already the one being edited, the || keeps editCellAt from being
         // called again.
         if (this.canEditCell(table, hitRow, col) && this.isWithinTable(table, hitRow, col)) {
            // editCellAt starts editing the hovered cell as a side effect
            if (hitRow == editRow && col == editCol || table.editCellAt(hitRow, col)) {
               ;
            }
         } else if (table.isEditing() && this.isWithinTable(table, editRow, editCol)) {
            // stopCellEditing commits the edited value rather than discarding it.
            table.getCellEditor().stopCellEditing();
         }
      }

   }

   protected boolean canEditCell(JTable table, int row, int col) {
      return this.isValidCell(table, row, col) && table.isCellEditable(row, col);
   }

   protected boolean isWithinTable(JTable table, int row, int col) {
      return this.isValidCell(table, row, col);
   }

   protected boolean isValidCell(JTable table, int row, int col) {
      // With 3 rows and 2 columns, (2, 1) passes while (-1, 0) and (3, 0) fail.
      return row >= 0 && col >= 0 && row < table.getRowCount() && col < table.getColumnCount();
   }
}
