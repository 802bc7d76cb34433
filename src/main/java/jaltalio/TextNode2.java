/*
 * Generic node for a section type: it uses the section type as its name, label, kind and section
 * name, and accepts every parsed child as an item without checking its type.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * Element named after its section type
 */
public class TextNode2 extends ConfigEntry {
    private static final Logger logger = Logger.getLogger(TextNode2.class);
    private final String name;
    private final ArrayList items = new ArrayList(0);

    public TextNode2(ParsedElement elem) {
        super(elem);
        name = elem.type;
        for (Iterator it = elem.children.iterator(); it.hasNext(); )
            addChild((ConfigElement)it.next());
    }

    public boolean hasChildren() {
        return !items.isEmpty() || isFixed();
    }

    public Collection getChildren() {
        // Returns a fresh list each time, with items before fixed children, so callers may change
        // it without affecting this node.
        List children = new ArrayList(0);
        if (items != null)
            children.addAll(items);
        children.addAll(getOwnChildren());
        return children;
    }

    public Collection getAllChildren() {
        return getChildren();
    }

    /**
     * Every child is kept whatever its type and gets this node as parent; nothing here goes to the
     * fixed list.
     */
    public void addChild(ConfigElement child) {
        items.add(child);
        child.setParent(this);
    }

    public String getLabel() {
        return name;
    }

    public String getName2() {
        return name;
    }

    public String getKindName() {
        return name;
    }

    public String getSectionName() {
        return name;
    }
}
