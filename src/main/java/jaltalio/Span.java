/*
 * A "span" element rendered inline, with its open tag, text and close tag all on one line.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;

public class Span extends AbstractXmlElement {
    private TextNode content;

    public Span(TextNode content) {
        this.content = content;
    }

    protected String tagName() {
        return "span";
    }

    protected HtmlNode getChild() {
        return content;
    }

    public void render(int tabs, Writer writer) throws IOException {
        writer.append(buildOpenTag(tabs));
        // The child and the close tag use zero indent, so only the open tag is indented and
        // nothing breaks the line.
        getChild().render(0, writer);
        writer.append(buildCloseTag(0));
    }
}
