/*
 * Table model that lists imported key/value pairs with a checkbox column, so the user picks which
 * to keep. setEntries replaces the rows with the map's entries in its iteration order and builds
 * two parallel flag arrays. getValueAt, setValueAt and isCellEditable index those arrays by row,
 * and getCheckedEntries returns a new map of the ticked rows.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings({ "rawtypes", "serial", "unchecked" })
final class ImportedPrefsTableModel extends AbstractTableModel {
    // Column 0, the checkbox column, has a null header.
    private static final String[] columnNames = new String[] {
      null,
      LocalizedMessages.getMessage(MessageKey.import_prefs_ini_table_key_column),
      LocalizedMessages.getMessage(MessageKey.import_prefs_ini_table_value_column)
    };
    
    private List rows = new ArrayList();
    // checked and editable are indexed like rows and stay null until setEntries runs; with no rows
    // the table asks for no cells.
    private boolean[] checked;
    private boolean[] editable;

    public ImportedPrefsTableModel() {
    }

    @Override
    public int getColumnCount() {
      return columnNames.length; 
    }

    @Override
    public String getColumnName(int columnIndex) {
      return (columnIndex >= 0 && columnIndex < columnNames.length) ? columnNames[columnIndex] : "";
    }

    @Override
    public int getRowCount() {
      return rows.size(); 
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      if (rowIndex >= rows.size() || columnIndex >= columnNames.length) {
        return null; 
      }
      
      Map.Entry row = (Map.Entry)rows.get(rowIndex);
      switch (columnIndex) {
        case 0: 
          return checked[rowIndex];
        case 1: 
          return row.getKey();
        case 2: 
          return row.getValue();
      }
      return null;
    }
    
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      // allow user to toggle bools; otherwise, revert to normal behavior
      if (columnIndex == 0) {
        checked[rowIndex] = ((Boolean)value).booleanValue();
      } else {
        // Columns 1 and 2 fall through to AbstractTableModel, which stores nothing.
        super.setValueAt(value, rowIndex, columnIndex);
      }
    }
    
    public void setEntries(Map m) {
      rows = new ArrayList(m.entrySet());
      checked = new boolean[m.size()];
      editable = new boolean[m.size()];
      for (int i = 0; i < checked.length; i++) {
        Map.Entry entry = (Map.Entry)rows.get(i);
        final String key = (String)entry.getKey();
        final String val = (String)entry.getValue();
        // Only entries that ImportPrefsPanel accepts can be toggled, and only they start ticked;
        // e.g. {a=x valid, b=y invalid} gives checked [true,false], and getCheckedEntries returns
        // {a=x}.
        editable[i] = ImportPrefsPanel.isValidPropertyValue(key, val);
        checked[i] = editable[i];
      }
      fireTableDataChanged();
    }
    
    @Override
    public Class getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
        // Declaring Boolean lets JTable render and edit column 0 as a checkbox.
        return Boolean.class;
      } else {
        return super.getColumnClass(columnIndex);
      }
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
      if (col == 0) {
        return editable[row];
      } else {
        return super.isCellEditable(row, col);
      }
    }
    
    public Map getCheckedEntries() {
      Map result = new HashMap();
      for (int i = 0; i < rows.size(); i++) {
        if (checked[i]) {
          Map.Entry entry = (Map.Entry)rows.get(i);
          result.put(entry.getKey(), entry.getValue());
        }
      }
      return result;
    }
  }
