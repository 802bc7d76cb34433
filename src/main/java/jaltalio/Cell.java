package jaltalio;

/**
 * One labelled value in a mask row, starting as ValueObject.EMPTY.
 */
public class Cell {

	/** The current {@link ValueObject} for this Cell. */
	private ValueObject value;

	/** Display label for this Cell */
	private String label;

	/** Column Header for this Cell */
	private final String column;

	// Set when two tables are compared.
	private ChangeType status;

	private Cell matchedCell;

	public Cell(final String label, final String columnHeader) {
		this.value = ValueObject.EMPTY;
		this.label = label;
		this.column = columnHeader;
	}

	public ValueObject getValue() {
		return this.value;
	}

	public void setValue(final ValueObject value) {
		this.value = value;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label + ":" + this.value;
	}

	public String getColumn() {
		return this.column;
	}

	/**
	 * The text the cell shows, which two tables are compared by.
	 */
	public String getText() {
		return this.label;
	}

	public ChangeType getStatus() {
		return this.status;
	}

	public void setChangeType(final ChangeType status) {
		this.status = status;
	}

	public boolean isMatched() {
		return this.matchedCell != null;
	}

	public void setMatchedCell(final Cell matchedCell) {
		this.matchedCell = matchedCell;
	}

	public Cell getMatchedCell() {
		return this.matchedCell;
	}
}
