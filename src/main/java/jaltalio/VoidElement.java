/*
 * Base for elements that have no content. Each renders as a single self-closing tag that carries
 * its attributes.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public abstract class VoidElement extends AbstractXmlElement {

    protected HtmlNode getChild() {
        // Returns a new EmptyNode on each call; render below never uses it.
        return new EmptyNode();
    }

    public void render(final int tabs, final Writer writer) throws IOException {
        writer.append(indent(tabs, "<"));
        writer.append(tagName());
        // Each attribute is written as a space, name="value" and another space, so the tag ends
        // with a space before "/>", e.g. <img src="a.png" />. Values are written exactly as
        // stored.
        for (final Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry)i.next();
            writer.append(" ");
            writer.append(entry.getKey().toString());
            writer.append("=\"");
            writer.append(entry.getValue().toString());
            writer.append("\" ");
        }
        writer.append("/>");
    }
}
