/*
 * An "li" element that wraps one content node.
 */
package jaltalio;

public class ListItem extends AbstractXmlElement {
    private final HtmlNode content;

    /**
     * A constructor for subclasses that gives an item with no content, rendered as an EmptyNode.
     */
    protected ListItem() {
        this(new EmptyNode());
    }

    public ListItem(HtmlNode content) {
        this.content = content;
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "li";
    }
}
