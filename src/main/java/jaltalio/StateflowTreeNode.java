package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One open section of a .mdl file ("Key {" up to its "}"). It collects the section's attributes
 * and child sections; reset builds the section's node and hands it to the enclosing section.
 */
public class StateflowTreeNode implements ElementContext {
    private final ElementContext parent;
    private final String type;
    /**
     * This is the parent's path plus this section's key, e.g. parent [A, B] with key C gives [A,
     * B, C].
     */
    private final String[] path;
    private final int line;
    private final int startOffset;
    private final List attributes = new ArrayList();
    private final List children = new ArrayList();
    private ConfigElement element;
    // Number of nodes in this section, itself included; passed up as the size of the section.
    private int size = 1;

    /**
     * The parent must supply a path, since this section's path is built by extending it.
     */
    public StateflowTreeNode(ElementContext parent, Token2 key, int line, int startOffset) {
        this.parent = parent;
        this.type = key.getValue();
        this.line = line;
        this.startOffset = startOffset;
        String[] parentPath = parent.getPath();
        this.path = new String[parentPath.length + 1];
        System.arraycopy(parentPath, 0, path, 0, parentPath.length);
        path[parentPath.length] = type;
    }

    @Override
    public void addChild(ElementContext context) {
        children.add(context);
    }

    @Override
    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /**
     * Called when the section closes (or the file ends with it still open).
     */
    @Override
    public void reset() {
        // With no children, the shared empty list is used; it is never added to, because the loop
        // body does not run.
        List nodes = children.isEmpty() ? Collections.emptyList() : new ArrayList(children.size());
        for (Object child : children) {
            ElementContext context = (ElementContext) child;
            nodes.add(context.getElement());
            // Each child reports its own size, so a section with two leaf children ends up with 1
            // + 1 + 1 = 3.
            size += context.getLine();
        }
        element = new ParsedElement(type, path, attributes, nodes, line, startOffset, startOffset).createNode();
        // The section registers with its parent only after its element exists, so the parent can
        // read it when the parent itself closes.
        parent.addChild(this);
    }

    @Override
    public ConfigElement getElement() {
        return element;
    }

    /**
     * The number of nodes in the section, as ElementBuilder gives it.
     */
    @Override
    public int getLine() {
        return size;
    }

    @Override
    public String[] getPath() {
        return path;
    }
}
