/*
 * Base of the HTML node tree. Each node writes itself to a Writer at an indentation depth counted
 * in tabs.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;

public abstract class HtmlNode {

    protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

    protected static String indent(int tabs, String text) {
        final StringBuilder builder = new StringBuilder();
        // Adds one tab per level. A zero or negative depth adds none.
        while (tabs-- > 0) {
            builder.append('\t');
        }
        builder.append(text);
        return builder.toString();
    }

    public abstract void render(final int tabs, final Writer writer) throws IOException;
}
