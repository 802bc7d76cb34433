package jaltalio;

import java.util.Arrays;

/**
 * One row of cells with its index and a mutable flag.
 */
public class MaskRow {

	/** The index of this MaskRow. */
	private int index;

	/** The cells associated with this row. */
	private Cell[] cells;

	private boolean flag = false;

	/** Constructs a {@link MaskRow} with the given index and cells. */
	public MaskRow(final Cell[] cells, final int index) {
		if (cells == null) {
			throw new IllegalArgumentException("MaskRow does not permit a null cell array");
		}
		this.index = index;
		this.cells = cells;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Returns the internal array, so changes by the caller affect this row.
	 */
	public Cell[] getCells() {
		return this.cells;
	}

	public Cell getCell(final int index) {
		return this.cells[index];
	}

	public boolean isFlagged() {
		return this.flag;
	}

	public void setFlagged(final boolean flag) {
		this.flag = flag;
	}

	public int cellCount() {
		return this.cells.length;
	}

	@Override
	public String toString() {
		return "MaskRow#" + this.index + Arrays.toString(this.cells);
	}

}
