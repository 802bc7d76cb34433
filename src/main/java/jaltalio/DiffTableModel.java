package jaltalio;

import javax.swing.table.AbstractTableModel;

/**
 * The model backing the table view of the current diff.
 */
@SuppressWarnings("serial")
class DiffTableModel extends AbstractTableModel {
    
	/**
     * Ctor.
     * @param diff Matrix displayed by this model.
     */
    public DiffTableModel(final ValueMatrix diff) {
        this.diff = diff;
    }
    
    /**
     * Gets the row count for this model.
     * @return Row count.
     */
    @Override
    public int getRowCount() {
        return diff.getDimensions()[0];
    }
    
    /**
     * Gets the column count for this model.
     * @return Column count.
     */
    @Override
    public int getColumnCount() {
        int[] dimensions = diff.getDimensions();
		// One-dimensional data gets one value column; otherwise one column per matrix column.
		// Column 0 is always the row header.
		int count = dimensions.length == 1 ? 2 : dimensions[1] + 1;
        return count;
    }
    
    /**
     * Gets the value at the specifed row and column.
     * @param rowIndex 0-indexed row to get.
     * @param columnIndex 0-indexed column to get. The first column is a row header column.
     * @return Value at the given row and column.
     */
  @Override
  @SuppressWarnings("boxing")
public Object getValueAt(final int rowIndex, final int columnIndex) {
        Object result = "";
        if (columnIndex == 0) {
            // The row header shows 1-based row numbers, matching the indices built by toIndices.
            result = rowIndex + 1;
        } else {
           result = DiffTablePanel.cellValue(diff, rowIndex, columnIndex);
        }
        return result;
    }
    
    /**
     * Gets the name of the specified column.
     * @param column Index for the name retrieved.
     * @return Name of column.
     */
    @Override
    public String getColumnName(final int column) {
        String columnName;
        if (column == 0) {
            columnName = "";
        } else {
            columnName = Integer.toString(column);
        }
        return columnName;
    }
    
    /**
     * Gets the class type in a column.
     * @param columnIndex Column to get types for.
     * @return Class present in <code>columnIndex</code>.
     */
    @Override
    public Class getColumnClass(final int columnIndex) {
        Class result;
        if (columnIndex == 0) {
            result = Integer.class;
        } else {
            // Value columns report MatlabValue so the table picks the DiffCellRenderer3 registered
            // for that class.
            result = MatlabValue.class;
        }
        return result;
    }

    /** Backing model instance. */
    private final ValueMatrix diff;
}
