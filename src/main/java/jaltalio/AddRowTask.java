/*
 * Appends an entry to the owner's model, then queues a separate scroll task so the table shows the
 * new last row.
 */
package jaltalio;

import javax.swing.SwingUtilities;

class AddRowTask implements Runnable {
  final LogEntry entry;
  final EventLogPanel owner;
  
  AddRowTask(EventLogPanel owner, LogEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }
  public void run() {
    /* Add the row */
    owner.model.addRow(entry);
    /* Scroll to last row */
    SwingUtilities.invokeLater(new ScrollToLastRow(this));
  }
}
