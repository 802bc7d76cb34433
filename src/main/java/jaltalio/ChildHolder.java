package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Class to implement fixedChildren for ConfigNodes
 */
public abstract class ChildHolder extends ConfigNode {
    protected ArrayList children2;

    public ChildHolder(ParsedElement elem) {
        super(elem);
    }

    public ChildHolder(AttributeList attr, int objid) {
        super(attr, objid);
    }

    /**
     * Logs each element as unexpected and adds it to fixedChildren
     *
     * @param elemList   Collection of elements to add
     * @param logger Logger for warnings
     */
    protected void addChildren(Collection elemList, Logger logger) {
        // Every element is treated as unexpected and stored; use this only for nodes that model no
        // child types.
        for (Iterator it = elemList.iterator(); it.hasNext(); ) {
            ConfigElement elem = (ConfigElement)it.next();
            logUnexpected(logger, elem);
            elem.setParent(this);
        }
    }

    /**
     * Add elements to our children list
     *
     * @param child Element to add
     */
    protected void addToChildren(ConfigElement child) {
        if (children2 == null)
            children2 = new ArrayList();
        children2.add(child);
    }

    protected void logUnexpected(Logger logger, ConfigElement child) {
        logUnexpected(logger, child, null, true);
    }

    /**
     * With addChild false the element is only logged and not kept.
     */
    protected void logUnexpected(Logger logger, ConfigElement child, String msg, boolean addChild) {
        logUnexpectedChild(logger, this, child, msg);
        if (addChild)
            addToChildren(child);
    }

    /**
     * True only when at least one fixed child was stored.
     */
    public boolean isFixed() {
        return children2 != null && !children2.isEmpty();
    }

    public Collection getOwnChildren() {
        // no children returns an empty set
        return children2 == null ? Collections.emptySet() : children2;
    }
}
