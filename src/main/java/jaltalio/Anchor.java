/*
 * An "a" element that is either a link, with an href and wrapped content, or a named target, with
 * a name attribute and no content.
 */
package jaltalio;

public class Anchor extends AbstractXmlElement {
    private final HtmlNode content;

    public Anchor(String href, HtmlNode content) {
        this.content = content;
        setAttribute("href", href);
    }

    public Anchor(String name) {
        // Named anchors have no content, so an EmptyNode is used as the child.
        content = new EmptyNode();
        setAttribute("name", name);
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "a";
    }
}
