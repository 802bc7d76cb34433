package jaltalio;

/**
 * Builds the "title" element of the document head.
 */
public class HtmlTitle extends AbstractXmlElement {
    private final HtmlNode content;

    public HtmlTitle(HtmlNode content) {
        // This single node is rendered between the title tags.
        this.content = content;
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "title";
    }
}
