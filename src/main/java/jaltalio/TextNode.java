package jaltalio;

import java.io.IOException;
import java.io.Writer;

/**
 * A piece of text written as it is, so it may hold markup; null gives an empty text.
 */
public class TextNode extends HtmlNode {
    private String text;

    public TextNode(Object text) {
        setText(text);
    }

    public void setText(Object text) {
        this.text = (text == null) ? "" : text.toString();
    }

    public void render(int tabs, Writer writer) throws IOException {
        // The text is passed through indent at the given depth; no escaping happens here.
        writer.append(indent(tabs, text));
    }
}
