package jaltalio;

/**
 * The body of the script tag is wrapped in an HTML comment, so
 * <code>getChild</code> returns a single TextNode.
 */
public class Script extends AbstractXmlElement {
    private TextNode content;

    public Script(String content) {
        // The newlines keep the comment markers on their own lines, apart from the script text.
        this.content = new TextNode("<!--\n" + content + "\n//-->");
    }

    protected String tagName() {
        return "script";
    }

    protected HtmlNode getChild() {
        return content;
    }
}
