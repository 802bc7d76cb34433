package jaltalio;

/** 
 * Task that passes a changed row range to the owner's column width tracker.
 */
class RowUpdateTask implements Runnable {
  final int firstRow, lastRow;
  final TableChangeListener listener;

  RowUpdateTask(TableChangeListener listener, int firstRow, int lastRow) {
    this.listener = listener;
    this.firstRow = firstRow;
    this.lastRow = lastRow;
  }
  public void run() {
    // Row indices are model rows as reported by the event.
    listener.owner.columnWidthTracker.updateRows(firstRow, lastRow);
  }
}
