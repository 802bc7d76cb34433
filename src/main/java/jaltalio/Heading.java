/*
 * A heading element whose tag is "h" followed by the level, e.g. level 2 gives "h2". The level is
 * not range-checked.
 */
package jaltalio;

public class Heading extends AbstractXmlElement {
    private final String tag;
    private final HtmlNode content;

    public Heading(int level, HtmlNode content) {
        tag = "h" + level;
        this.content = content;
    }

    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return tag;
    }
}
