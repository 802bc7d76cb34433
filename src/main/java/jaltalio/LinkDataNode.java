/*
 * Models a LinkData section. DialogParameters children are collected in order as the typed items,
 * and any other child is logged and kept as a fixed child; both kinds get this node as parent.
 * Through BlockGroup, getBlocks exposes the typed items.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Contains list of DialogParametersNode.
 *
 * Section: "Name" "LinkData" Contains: DialogParameters
 */
public class LinkDataNode extends ConfigEntry implements BlockGroup {
    private static final Logger logger = Logger.getLogger(LinkDataNode.class);
    /**
     * This list is handed out directly by getLinkDataItems and getBlocks, and by getChildren when
     * there are no fixed children, so callers see it live and can change it.
     */
    private final List linkDataItems = new ArrayList(1);

    public LinkDataNode(ParsedElement elem) {
        super(elem);
        for (Object obj : elem.children) {
            ConfigElement child = (ConfigElement)obj;
            addChild(child);
        }
    }

    /**
     * Only DialogParametersNode children become typed items; anything else goes to the fixed list
     * through logUnexpected.
     */
    public void addChild(ConfigElement child) {
        if (child instanceof DialogParametersNode)
            linkDataItems.add((DialogParametersNode)child);
        else
            logUnexpected(logger, child);
        child.setParent(this);
    }

    public List getLinkDataItems() {
        return linkDataItems;
    }

    /**
     * The DialogParameters of the linked blocks, each named by its BlockName.
     */
    @Override
    public Collection getBlocks() {
        return getLinkDataItems();
    }

    public boolean hasChildren() {
        return !linkDataItems.isEmpty() || isFixed();
    }

    public Collection getChildren() {
        // With no fixed children the live item list is returned. Otherwise a new list is built,
        // with the items first and then the fixed children.
        if (!isFixed() ) {
            return this.linkDataItems;
        }
        List children = new ArrayList(this.linkDataItems.size() + 2);
        children.addAll(this.linkDataItems);
        children.addAll(getOwnChildren());
        return children;
    }

    public Collection getAllChildren() {
        return getChildren();
    }

    public String getLabel() {
        return "LinkData";
    }

    /**
     * LinkData has no name, so asking for one throws.
     */
    public String getName2() {
        throw new UnsupportedOperationException();
    }

    public String getKindName() {
        return "LinkData";
    }

    public String getSectionName() {
        return "LinkData";
    }
}
