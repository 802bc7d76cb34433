/*
 * Read-only table model with one tool installation per row and four columns: the ProductVersion,
 * the version info, the install path and the availability flag.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ReleaseTableModel extends AbstractTableModel {

  /**
   * The header texts are looked up once, when the class is initialized.
   */
  private static final String[] columnNames = { LocalizedMessages.getMessage(MessageKey.col_mi_tbl_release)
                                              , LocalizedMessages.getMessage(MessageKey.col_mi_tbl_simver)
                                              , LocalizedMessages.getMessage(MessageKey.col_mi_tbl_path)
                                              , LocalizedMessages.getMessage(MessageKey.col_mi_tbl_available)
                                              };

  private final List rows = new ArrayList();

  public ReleaseTableModel() {
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    // Out-of-range columns get an empty header instead of an exception.
    return column >= 0 && column < columnNames.length ? columnNames[column] : "";
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Indices past the end yield null. Column 0 holds the ProductVersion object itself, so the
    // renderer has to format it.
    if (rowIndex < rows.size() && columnIndex < columnNames.length) {
        ProductVersion r = ((ToolInstallation) rows.get(rowIndex)).getMatlab();
        MatlabVersion v = ((ToolInstallation) rows.get(rowIndex)).getSimulinkVersionInfo();
        switch (columnIndex) {
            case 0: return r;
            case 1: return v;
            case 2: return ((ToolInstallation) rows.get(rowIndex)).getInstallPath();
            case 3: return ((ToolInstallation) rows.get(rowIndex)).isAvailable();
            default: // do nothing
        }
    }
    return null;
  }

  public List getRows() {
      // Returns a copy, so callers can change the list without touching the model.
      return new ArrayList(rows);
  }
  
  public void setRows(Collection rows) {
	  this.rows.clear();
	  // Passing through a HashSet drops duplicates by equals and hashCode. Row order then follows
	  // the set's iteration, not the input order.
	  this.rows.addAll(new HashSet(rows));
      fireTableDataChanged();
  }
}
