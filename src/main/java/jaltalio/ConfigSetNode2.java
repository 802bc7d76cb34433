/*
 * Represents a Simulink.ConfigSet section that keeps at most one GroupNode child as its handle
 * array. Any other child, or a second GroupNode, is logged as unexpected but still gets this node
 * as its parent. Children are listed as the own children followed by the handle array, and the
 * label comes from the Name attribute.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ConfigSetNode2 extends SimulinkObject implements ConfigSetEntry {
    static final private Logger log = Logger.getLogger(ConfigSetNode2.class);

    public ConfigSetNode2(ParsedElement section) {
        super(section);
        
        for (Iterator iterator = section.children.iterator(); iterator.hasNext();) {
            ConfigElement child = (ConfigElement) iterator.next();
            addChild(child);
        }
    }
    
    public void addChild(ConfigElement thing) {
        if (thing instanceof GroupNode) {
            // The first GroupNode is kept; later ones are only logged.
            if (handleArray == null) {
                handleArray = (GroupNode) thing; 
            } else {
                logUnexpected(log, thing, "Multiple Handle Arrays under a Simulink.ConfigSet section", true);
            }
        } else {
            logUnexpectedChild(log, this, thing, null);
        }
        // Runs for every child, including those that were only logged.
        thing.setParent(this);
    }

    
    public boolean hasChildren() {
        return isFixed() || handleArray != null;
    }

    public Collection getChildren() {
        // A new list is built on each call, so callers may modify it without affecting this node.
        List result = new ArrayList(1);
        result.addAll(getOwnChildren());

        if (handleArray != null)
            result.add(handleArray);

        return result;
    }

    public Collection getAllChildren() {
        return getChildren();
    }
    
    public String getLabel() {
        Attribute a = getValueEntry();
        // Falls back to the section name when there is no Name attribute.
        return a != null ? formatText(a.getValue().toDisplayString()) : "Simulink.ConfigSet";
    }
    public String getKindName() {
        return "ConfigurationParameter";
    }
    
    @Override
    public Attribute getValueEntry() {
        return configSet.find("Name");
    }

    private GroupNode handleArray;

    public String getSectionName() {
        return "Simulink.ConfigSet";
    }
}
