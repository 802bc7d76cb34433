package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the HTML elements: an open tag with its attributes, one child node and a close tag.
 */
public abstract class AbstractXmlElement extends HtmlNode {
    /**
     * Properties is a Hashtable, so attributes are written in hash order, not in the order they
     * were set.
     */
    protected final Properties attributes = new Properties();

    protected abstract String tagName();

    protected abstract HtmlNode getChild();

    /**
     * Setting the same name again replaces the earlier value. A null name or value throws
     * NullPointerException.
     */
    public void setAttribute(String name, String value) {
        attributes.setProperty(name, value);
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    public void setClass(String cssClass) {
        setAttribute("class", cssClass);
    }

    protected String buildOpenTag(int tabs) {
        final StringBuilder sb = new StringBuilder("<");
        sb.append(tagName());
        for (final Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry)i.next();
            sb.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        sb.append('>');
        return indent(tabs, sb.toString());
    }

    protected String buildCloseTag(int tabs) {
        return indent(tabs, "</" + tagName() + ">");
    }

    /**
     * Writes the open tag, the child one level deeper on its own lines, then the close tag.
     */
    public void render(int tabs, Writer writer) throws IOException {
        writer.append(buildOpenTag(tabs));
        // The open tag, the child and the close tag each start on their own line. No separator
        // follows the close tag, so the caller writes any line break after it.
        writer.append(LINE_SEPARATOR);
        getChild().render(tabs + 1, writer);
        writer.append(LINE_SEPARATOR);
        writer.append(buildCloseTag(tabs));
    }
}
