/*
 * Sets each JTable row to its tallest rendered cell, measuring cells of the given wrap columns at
 * their current column width. A column margin change queues one RowHeightTask on the event thread;
 * the scheduled flag, cleared by that task, folds a burst of changes into one pass.
 */
package jaltalio;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RowHeightAdjuster implements TableColumnModelListener {
   private final JTable table;
   private final HashSet wrapColumns;
   boolean scheduled;

   public RowHeightAdjuster(JTable table, Integer... wrapColumns) {
      this.table = table;
      this.wrapColumns = new HashSet(Arrays.asList(wrapColumns));
   }

   @Override
   public void columnMarginChanged(ChangeEvent e) {
      synchronized (this) {
         if (!this.scheduled) {
            EventQueue.invokeLater(new RowHeightTask(this));
            this.scheduled = true;
         }

      }
   }

   public void adjustAllRows() {
      int maxRow = this.table.getRowCount();
      // An empty table gives maxRow 0 and no work; 5 rows adjust rows 0 through 4.
      if (maxRow > 0) {
         this.adjustRows(0, maxRow - 1);
      }

   }

   public void adjustRows(int startRow, int endRow) {
      for(int row = startRow; row <= endRow; ++row) {
         this.adjustRow(row);
      }

   }

   private void adjustRow(int row) {
      // Row height is the max over columns: cells of 16, 48 and 20 pixels give 48.
      int maxHeight = 0;

      for(int col = 0; col < this.table.getColumnCount(); ++col) {
         TableColumn column = this.table.getColumnModel().getColumn(col);
         TableCellRenderer renderer = this.table.getCellRenderer(row, col);
         // prepareRenderer loads this cell's value and state into the renderer, so its preferred
         // size fits this cell.
         Component cmp = this.table.prepareRenderer(renderer, row, col);
         int prefHeight;
         if (this.wrapColumns.contains(col)) {
            prefHeight = this.measureHeight(cmp, column.getWidth());
         } else {
            prefHeight = cmp.getPreferredSize().height;
         }

         maxHeight = Math.max(maxHeight, prefHeight);
      }

      this.table.setRowHeight(row, maxHeight);
   }

   private int measureHeight(Component cmp, int width) {
      // A fixed width with unbounded height lets a component whose height depends on its width
      // report the height it needs at that width.
      cmp.setSize(width, Integer.MAX_VALUE);
      return cmp.getPreferredSize().height;
   }

   @Override
   public void columnSelectionChanged(ListSelectionEvent e) {
   }

   @Override
   public void columnAdded(TableColumnModelEvent e) {
   }

   @Override
   public void columnRemoved(TableColumnModelEvent e) {
   }

   @Override
   public void columnMoved(TableColumnModelEvent e) {
   }
}
