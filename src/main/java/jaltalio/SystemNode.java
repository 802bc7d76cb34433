/*
 * Models a System section holding blocks, lines and annotations. The constructor sorts each parsed
 * child into its list through addChildren and addChild, splitting a line with several branches
 * into one line per branch; unknown children are logged and kept as fixed children. getChildren
 * returns blocks, lines, annotations and then fixed children, in that order, while getAllChildren
 * also drops the hidden helper blocks of chart systems. The name comes from the owning block's
 * override when there is one, else from the system's own Name, and a top system is labelled with
 * the model's name.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/*
 *    Section:
 *       Name "System"
 *       Contains Block, Line and annotation elements
 */
public class SystemNode extends ConfigEntry {
    private static final Logger logger = Logger.getLogger(SystemNode.class);

    /**
     * Each list stays null until the first child of its kind arrives; the getters turn null into
     * an empty list.
     */
    private List blocks = null, lines = null;
    private List annotations = null;
    /**
     * This set is built on the first call to getBlockNameSet, and blocks added afterwards are not
     * included.
     */
    private Set blockNameSet = null;

    public SystemNode(ParsedElement elem) {
        super(elem);
        addChildren(elem);
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers.
     */
    protected void addChildren(ParsedElement elem) {
        // Fill children
        Collection children = elem.children;
        for (Object obj : children) {
            ConfigElement child = (ConfigElement)obj;
            if (child instanceof Line) {
                Line l = (Line)child;
                // Lines with several branches are split into one line per branch
                if (l.getAllBranches().size() > 1) {
                    for (Object obj2 : l.getAllBranches()) {
                        Branch b = (Branch)obj2;
                        // Each branch becomes its own Line through Line.create; the original
                        // multi-branch line is not added.
                        Line split = Line.create(l, b);
                        addChild(split);
                    }
                } else {
                    addChild(l);
                }
            } else {
                addChild(child);
            }
        }
    }

    /**
     * Sorts a child by type. A child that is not a block, line or annotation is logged and placed
     * among the fixed children. Every child, known or not, gets this system as parent.
     */
    public void addChild(ConfigElement child) {
        if (child instanceof BlockNode2) {
            if (blocks == null)
                blocks = new ArrayList(1);
            blocks.add((BlockNode2) child);
        } else if (child instanceof Line) {
            if (lines == null)
                lines = new ArrayList(1);
            lines.add((Line) child);
        } else if (child instanceof AnnotationNode) {
            if (annotations == null)
                annotations = new ArrayList(1);
            annotations.add((AnnotationNode) child);
        } else
            logUnexpected(logger, child);
        child.setParent(this);
    }

    public boolean hasChildren() {
        return !getBlocks().isEmpty() || !getLines().isEmpty() ||
                !getAnnotations().isEmpty() || isFixed();
    }

    public Collection getChildren() {
        // The capacity leaves no room for fixed children; the list simply grows when they are
        // appended.
        ArrayList children = new ArrayList(getBlocks().size() + getLines().size() +
                getAnnotations().size());
        for (Object node : getBlocks()) {
            children.add((BlockNode2) node);
        }
        for (Object node : getLines()) {
            children.add((Line) node);
        }
        for (Object node : getAnnotations()) {
            children.add((AnnotationNode) node);
        }
        children.addAll(getOwnChildren());
        return children;
    }

    public Collection getAllChildren() {
        final Collection children = getChildren();
        // getChildren returns a new list, so removing hidden blocks here does not touch the stored
        // block list.
        if (ChartUtil.shouldHideBlocks(this)) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                final ConfigElement elem = (ConfigElement)it.next();
                if (elem instanceof BlockNode2 && ChartUtil.isHiddenBlock((BlockNode2)elem))
                    it.remove();
            }
        }

        return children;
    }

    public List getLines() {
        // Blocks and lines are returned read-only, whereas getAnnotations returns the live list.
        return lines == null ? Collections.emptyList() : Collections.unmodifiableList(lines);
    }

    public List getBlocks() {
        return blocks == null ? Collections.emptyList() : Collections.unmodifiableList(blocks);
    }

    public List getAnnotations() {
        return annotations == null ? Collections.emptyList() : annotations;
    }

    public Set getBlockNameSet() {
        if (blockNameSet == null) {
            blockNameSet = new HashSet();
            for (Iterator it = getBlocks().iterator(); it.hasNext();) {
                BlockNode2 b = (BlockNode2)it.next();
                // getName2 and getBlockType throw UnsupportedOperationException when a block lacks
                // Name or BlockType, so building the set fails on such a block.
                String name = b.getName2();
                // Only names that BlockTypeNames.matchesBlockName accepts for the block's type
                // enter the set.
                if (BlockTypeNames.matchesBlockName(name, b.getBlockType()))
                    blockNameSet.add(name);
            }
        }
        return blockNameSet;
    }

    public String getName2() {
        // A system inside a block that has a name override takes the override's function name
        // ahead of its own Name.
        if (parent instanceof BlockNode2) {
            BlockNode2 pblock = (BlockNode2)parent;
            if (pblock.getNameOverride() != null) {
                return pblock.getNameOverride().functionName();
            }
        }
        Attribute name = getNameParam();
        if (name != null)
            return name.getValue().toDisplayString();
        else
            throw new UnsupportedOperationException();
    }

    public Attribute getNameParam() {
        return configSet.find("Name");
    }

    public String getLabel() {
        // The top system is labelled with the model's name; nested systems use their own name,
        // with newlines turned into spaces.
        if (parent instanceof ModelNode)
            return ((ModelNode)parent).getName2();
        else
            return formatText(getName2().replaceAll("\\n", " "));
    }

    public String getKindName() {
        if (parent instanceof ModelNode)
            return "topSystem";
        else
            return "System";
    }

    public String getSectionName() {
        return "System";
    }
}
