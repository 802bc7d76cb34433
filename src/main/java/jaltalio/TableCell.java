/*
 * Represents an HTML td cell that wraps one child node, an EmptyNode by default, and reads its
 * column span from the colspan attribute.
 */
package jaltalio;

/**
 * A table data cell element 
 */
public class TableCell extends AbstractXmlElement {
	final HtmlNode node;
	protected TableCell(HtmlNode node) {
		this.node=node;
	}
	protected TableCell() {
		this(new EmptyNode());
	}
	
	protected int getColspan() {
		Object o = attributes.get("colspan");
		if (o != null) {
			return Integer.valueOf(o.toString());
		} else {
			return 1;
		}
	}
	@Override
	protected HtmlNode getChild() {
		return this.node;
	}

	protected String tagName() {
		return "td";
	}
}
