/*
 * The "p" element, which renders the one content node given at construction as its child.
 */
package jaltalio;

public class Paragraph extends AbstractXmlElement {
    private final HtmlNode content;

    public Paragraph(HtmlNode content) {
        this.content = content;
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "p";
    }

}
