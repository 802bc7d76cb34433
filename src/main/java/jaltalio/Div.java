/*
 * A "div" element that renders its children from a NodeList. Nodes can be appended, or put first,
 * after construction.
 */
package jaltalio;

public class Div extends AbstractXmlElement {
    private final NodeList children;

    public Div() {
        children = new NodeList();
    }

    public Div(NodeList children) {
        // A null list is rejected here. The other constructors always create their own list.
        if (children == null) {
            throw new IllegalArgumentException("ElementList may not be null");
        }
        this.children = children;
    }

    public Div(HtmlNode...nodes) {
        this();
        // A null varargs array gives an empty div, but null entries inside the array are still
        // added.
        if (nodes != null) {
            for (HtmlNode node : nodes) {
                add(node);
            }
        }
    }
    
    public void addFirst(HtmlNode nodeToWrite) {
        children.addFirst(nodeToWrite);
    }

    public void add(HtmlNode nodeToWrite) {
        children.add(nodeToWrite);
    }

    protected HtmlNode getChild() {
        return children;
    }

    protected String tagName() {
        return "div";
    }
}
