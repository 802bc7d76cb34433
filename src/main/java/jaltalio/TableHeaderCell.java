/*
 * A th cell; it can also be built from an existing cell's node.
 */
package jaltalio;

public class TableHeaderCell extends TableCell {
	protected TableHeaderCell(HtmlNode parent) {
		super(parent);
	}
	protected String tagName() {
		return "th";
	}
	protected TableHeaderCell(TableCell cell) {
		this(cell.node);
	}
}
