/*
 * A container node with no tag of its own. It renders its children in order at the same depth,
 * with a line separator between them, and an empty list renders only indentation.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An Element is simply a collection of other Elements.
 *
 */
public class NodeList extends HtmlNode {
    private final List nodes = new ArrayList();

    public NodeList() {
        // noop
    }

    public void add(HtmlNode nodeToWrite) {
        nodes.add(nodeToWrite);
    }

    public void addFirst(HtmlNode nodeToWrite) {
        nodes.add(0, nodeToWrite);
    }

    public void addAll(NodeList nodes) {
        // Copies the other list's node references into this one, so later additions to the other
        // list do not appear here.
        this.nodes.addAll(nodes.nodes);
    }

    public void render(int tabs, Writer writer) throws IOException {
        if (nodes.isEmpty()) {
            writer.append(indent(tabs, ""));
            return;
        }
        // The last node is remembered so that no separator follows it. The test is by identity, so
        // if that node also appears earlier, no separator follows that earlier occurrence either.
        final HtmlNode last = (HtmlNode)nodes.get(nodes.size() - 1);
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            final HtmlNode node = (HtmlNode)i.next();
            node.render(tabs, writer);
            // After a Span, no line break is written and later nodes get zero indent, so they
            // continue on the span's line.
            if (node instanceof Span) {
                tabs = 0;
            } else if (node != last) {
                writer.append(LINE_SEPARATOR);
            }
        }
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }
}
