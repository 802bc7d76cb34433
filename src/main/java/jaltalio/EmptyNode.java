/*
 * Renders only the indentation for its depth and writes no text.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;

public class EmptyNode extends HtmlNode {
    public void render(int tabs, Writer writer) throws IOException {
        writer.append(indent(tabs, ""));
    }
}
