/*
 * Scrolls the owner's log table until the column 0 cell of the model's last row, spacing included,
 * is visible.
 */
package jaltalio;

import java.awt.Rectangle;

class ScrollToLastRow implements Runnable {
  final AddRowTask task;
  
  ScrollToLastRow(AddRowTask task) {
    this.task = task;
  }
  
  public void run() {
    Rectangle cellRect = 
      task.owner.table.getCellRect(task.owner.model.getRowCount() - 1, 0, true);
    task.owner.table.scrollRectToVisible(cellRect);
  }
}
