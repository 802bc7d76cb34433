/*
 * The "body" element, which renders the single content node given at construction as its child.
 */
package jaltalio;

public class Body extends AbstractXmlElement {

    private final HtmlNode content;

    public Body(HtmlNode content) {
        this.content = content;
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "body";
    }
}
