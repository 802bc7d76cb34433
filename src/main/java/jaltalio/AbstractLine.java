/*
 * Models a connection line whose nested Branch children form a tree. The parsed-element
 * constructor files each Branch child into branches and still sets this line as parent of any
 * other child, which is logged instead of stored. Callers see the branches, plus the own children
 * when the line is fixed. getAllBranches walks the tree depth-first and returns only the leaves.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractLine extends BaseNode {
    private static final Logger logger = Logger.getLogger(AbstractLine.class);

    protected final ArrayList branches;

    public AbstractLine(ParsedElement pe) {
        super(pe);
        // Capacity is sized to the parsed child count. This runs before addChild, which relies
        // on the list existing.
        branches = new ArrayList(pe.children.size());
        for (ConfigElement element : (List<ConfigElement>) pe.children) {
            addChild(element);
        }
    }

    @Override
    public void addChild(ConfigElement element) {
        if (element instanceof Branch) {
            branches.add((Branch) element);
        } else {
            // Non-branch children are logged but not stored, so they never appear in getChildren,
            // though the parent link below is still set.
            logUnexpectedChild(logger, this, element, null);
        }
        element.setParent(this);
    }

    @Override
    public boolean hasChildren() {
        // A fixed line reports children even with no branches, because getChildren then adds its
        // own children.
        return !branches.isEmpty() || isFixed();
    }

    public boolean hasBranches() {
        return !branches.isEmpty();
    }

    @Override
    public Collection getChildren() {
        if (!isFixed()) {
            // Returns the branches field itself, not a copy.
            return branches;
        }
        // The extra capacity of two is only a starting size; addAll grows the list when there are
        // more own children.
        final List list = new ArrayList(branches.size() + 2);
        list.addAll(branches);
        list.addAll(getOwnChildren());
        return list;
    }

    @Override
    public Collection getAllChildren() {
        return getChildren();
    }

    public AbstractLine(AttributeList list, int lineNo) {
        super(list, lineNo);
        // Lines built from an attribute list start with no branches.
        branches = new ArrayList(0);
    }

    public BlockNode2 getDestinationBlock() {
        Attribute dstBlockAttr = getDstBlock();
        if (dstBlockAttr != null) {
            // The cast requires DstBlock to hold a BlockValue already, as it does after
            // destination resolution.
            BlockValue value = (BlockValue) dstBlockAttr.getValue();
            return value.getBlock();
        }
        return null;
    }

    @Override
    public String getKindName() {
        return "Line";
    }

    public Attribute getDstPort() {
        return configSet.find("DstPort");
    }

    public Attribute getDstBlock() {
        return configSet.find("DstBlock");
    }

    public Attribute getPoints() {
        return configSet.find("Points");
    }

    public List getAllBranches() {
        ArrayList list = new ArrayList(5);
        collectBranches(list);
        return list;
    }

    /**
     * A branch with sub-branches is replaced by its leaves. For branches A (holding A1 and A2) and
     * B, the list becomes A1, A2, B, and A itself is never added.
     */
    protected void collectBranches(ArrayList list) {
        for (Branch line : (ArrayList<Branch>) branches) {
            if (line.hasBranches()) {
                line.collectBranches(list);
            } else {
                list.add(line);
            }
        }

    }
}
