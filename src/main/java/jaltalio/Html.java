/*
 * The root "html" element. Its child list holds the head followed by the body, in that order.
 */
package jaltalio;

public class Html extends AbstractXmlElement {
    private NodeList children = new NodeList();

    public Html(Head head, Body body) {
        children.add(head);
        children.add(body);
    }

    protected String tagName() {
        return "html";
    }

    protected HtmlNode getChild() {
        return children;
    }
}
