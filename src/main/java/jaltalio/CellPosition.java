package jaltalio;

/**
 * The place of a cell in a table: its row and column index.
 */
public final class CellPosition {

	private final int row;
	private final int column;

	public CellPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CellPosition))
			return false;
		CellPosition other = (CellPosition) obj;
		return row == other.row && column == other.column;
	}

	@Override
	public int hashCode() {
		// Consistent with equals. For example, (1, 2) hashes to 33.
		return 31 * row + column;
	}

	@Override
	public String toString() {
		return "(" + row + ", " + column + ")";
	}
}
