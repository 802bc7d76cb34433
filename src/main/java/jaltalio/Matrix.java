/*
 * Validates a grid of mask rows at construction and records one column name per cell index, taken
 * from the first row. Every row must be non-null and have the same cell count. Every cell must be
 * non-null and carry the column name first seen at its index. Any breach throws
 * IllegalArgumentException.
 */
package jaltalio;

public class Matrix {

	/** The rows indexed by this matrix */
	private final MaskRow[] rows;

	/** The column names of the cells (shared across all rows) */
	private final String[] columnNames;

	/** Constructs an indexed matrix representation of a mask */
	public Matrix(final MaskRow[] rows) {
		// check incoming data
		if (rows == null) {
			throw new IllegalArgumentException("'rows' may not be null");
		}
		String[] columnHeaders = null;
		// With no rows nothing is checked and columnNames stays null. getColumnCount then gives 0,
		// and getColumnName falls back to the index as text, e.g. 3 gives "3".
		if (rows.length > 0) {
			int cellCount = -1;

			for(MaskRow row : rows) {
				if (row == null) {
					throw new IllegalArgumentException("Matrix does not permit null rows");
				}
				// The first row fixes the expected cell count; -1 marks that no row has been seen
				// yet.
				if (cellCount == -1) {
					cellCount = row.cellCount();
					columnHeaders = new String[row.cellCount()];
				}
				if (row.cellCount() != cellCount) {
					throw new IllegalArgumentException(
							"Matrix does not permit rows of different lengths");
				}
				for(int index = 0; index < row.getCells().length; ++index) {
					final Cell cell = row.getCell(index);
					if (cell == null) {
						throw new IllegalArgumentException("Matrix does not permit null cells");
					}
					if (cell.getColumn() == null) {
						throw new IllegalArgumentException(
								"Matrix does not permit cells with a null column name");
					}
					if (columnHeaders[index] == null) {
						columnHeaders[index] = cell.getColumn();
					} else {
						if (!columnHeaders[index].equals(cell.getColumn())) {
							throw new IllegalArgumentException(
									"Matrix requires the same column name for all cells in an index");
						}
					}
				}
			}
		}

		// setup init state
		this.rows = rows;
		this.columnNames = columnHeaders;	
	}

	public int getRowCount() {
		return this.rows.length;
	}

	public MaskRow getRow(final int index) {
		return this.rows[index];
	}

	public int getColumnCount() {
		return this.rows.length > 0 ? this.rows[0].cellCount() : 0;
	}

	public String getColumnName(final int index) {
		return this.columnNames != null ? this.columnNames[index] : String.valueOf(index);
	}

}
