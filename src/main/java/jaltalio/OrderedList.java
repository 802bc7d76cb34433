/*
 * An "ol" element built on ListItem. Its own item list, rather than the inherited content, is the
 * child that gets rendered.
 */
package jaltalio;

public class OrderedList extends ListItem {
    private final NodeList children = new NodeList();

    protected String tagName() {
        return "ol";
    }

    protected HtmlNode getChild() {
        return children;
    }

    public void addItem(ListItem item) {
        // Null items are skipped silently.
        if (item != null) {
            children.add(item);
        }
    }
}
