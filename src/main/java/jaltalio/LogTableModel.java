/*
 * Backs the event log table with an append-only list of log entries, one per row, across five
 * columns: type, execution status, time, action text and description. Rows are added only through
 * addRow, which appends and fires an insert event for the single new index. getColumnClass reports
 * a type per column, so renderers can be chosen by class for the type, status and time cells.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LogTableModel extends AbstractTableModel {
  private final List rows;
  
  public LogTableModel() {
    this.rows = new ArrayList();
  }

  public int getColumnCount() {
    return 5;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0: return LocalizedMessages.getMessage(MessageKey.col_type); /* type */
      case 1: return LocalizedMessages.getMessage(MessageKey.status); /* status */
      case 2: return LocalizedMessages.getMessage(MessageKey.col_time); /* time */
      case 3: return LocalizedMessages.getMessage(MessageKey.col_action); /* action */
      case 4: return LocalizedMessages.getMessage(MessageKey.col_message); /* message */
    }
    return "";
  }

  @Override
  public Class getColumnClass(int col) {
    switch (col) {
      case 0: return LogEntryType.class;
      case 1: return ExecutionStatus.class;
      case 2: return Date.class;
      default: return String.class;
    }
  }

  public int getRowCount() {
    return this.rows.size();
  }

  public Object getValueAt(int row, int col) {
    LogEntry rowObj = getRow(row);
    // Status exists only for merge entries; other entry kinds leave that cell null. A null text or
    // description falls through to the empty string returned below.
    switch (col) {
      /* Log type */
      case 0: return rowObj.getType();
      /* Status */
      case 1: return (rowObj instanceof MergeLogEntry) ? ((MergeLogEntry)rowObj).getStatus() : null;
      /* Time */
      case 2: return rowObj.getDate();
      /* Action / title */
      case 3: 
        String text = rowObj.getText();
        if (text != null) {
          return text;
        }
        break;
      /* Extended description */
      case 4: 
        String desc = rowObj.getDescription();
        if (desc != null) {
          return desc;
        }
        break;
      default: // Ignore other column index
    }
    return "";
  }
  
  public LogEntry getRow(int row) {
    // Out-of-range indexes, such as -1 or the current row count, return null instead of throwing.
    if (row < 0 || row >= rows.size()) return null;
    return (LogEntry)rows.get(row);
  }
  
  public int indexOfRow(LogEntry entry) {
    return rows.indexOf(entry);
  }

  /**
   * Adds a row to the end of the table / log
   */
  public void addRow(LogEntry row) {
    rows.add(row);
    // The new row is always the last one: with three rows already present, the entry lands at
    // index 3 and the event covers rows 3 to 3.
    int rowIndex = rows.size() - 1;
    this.fireTableRowsInserted(rowIndex, rowIndex);
  }
  
  public Iterable getRows() {
    return rows;
  }
}
