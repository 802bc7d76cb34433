/*
 * Forwards table model row changes to the owner's column width tracker by queuing a row-range
 * update on the event thread.
 */
package jaltalio;

import java.awt.EventQueue;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
  final EventLogPanel owner;

  TableChangeListener(EventLogPanel owner) {
    this.owner = owner;
  }

  public void tableChanged(TableModelEvent e) {
    int firstRow = e.getFirstRow(),
        lastRow = e.getLastRow();
    // Negative first rows, such as -1 for a header change, are skipped.
    if (firstRow >= 0) {
      EventQueue.invokeLater(new RowUpdateTask(this, firstRow, lastRow));
    }
  }
}
