package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.text.PlainDocument;

/**
 * Table of AuditTag rows with editors for column 0 (name) and column 2 (color); the column indices
 * must match TagTableModel.
 */
public class SelectableTable extends JTable {
  private TagTableModel model = new TagTableModel();
  private Collection selected;
  
  public SelectableTable() {
    setModel(model);
    // Insertion-ordered set so reloadRows replays rows in the order they were given.
    selected = new LinkedHashSet();
    
    TableColumn nameColumn = getColumnModel().getColumn(0);
    JTextField nfield = new JTextField();
    PlainDocument doc = new PlainDocument();
    // Every edit of a name cell passes through the filter before it reaches the document.
    doc.setDocumentFilter(new SanitizingDocumentFilter(this));
    nfield.setDocument(doc);
    nameColumn.setCellEditor(new DefaultCellEditor(nfield));
    
    TableColumn colorColumn = getColumnModel().getColumn(2);
    colorColumn.setCellEditor(new DefaultCellEditor(new ColorComboBox()));
    colorColumn.setCellRenderer(new TagColorRenderer());
  
    TableRowSorter rowSorter = new TableRowSorter(model);
    rowSorter.setComparator(2, new ColorNameComparator());
    setRowSorter(rowSorter);
    // Starts sorted ascending by name.
    rowSorter.toggleSortOrder(0);
    
    // Leaving the table commits the pending edit rather than leaving the editor open.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  /**
   * Sets the set of rows to display in this table.
   */
  public void setSelection(Collection rows) {
    // Null resets to an empty selection instead of keeping the previous one.
    if (rows == null) {
      selected = new LinkedHashSet();
    } else {
      // The caller's collection is kept, not copied, so addSelection adds into it.
      selected = rows;
    }
    model.setRows(selected);
  }
  
  /**
   * Gets a mutable list of the rows currently in this table.
   */
  public List getSelection() {
    return model.getRows();
  }
  
  /**
   * Adds to the set of rows to display in this table.
   */
  public void addSelection(Collection rows) {
    // Throws if rows is null; the collection kept by setSelection must accept addAll.
    selected.addAll(rows);
    model.addRows(rows);
  }
  
  /**
   * Force the table to "re-read" all data by dumping what's
   * in the tag table and resupplying the set of rows given to
   * {@link #setSelection(Collection)} and {@link #addSelection(Collection)}.
   */
  public void reloadRows() {
    model.setRows(selected);
  }
}
