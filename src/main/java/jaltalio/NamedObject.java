/*
 * Base for named chart objects whose settings live in configSet and whose StateflowElement
 * children are kept as sub-elements. The numeric readers return 0 when an entry is missing or not
 * numeric. getLabel uses the label key's entry, or else builds "section #id". getPropertyByPath
 * reads entries through dotted names, and resolveReference swaps numeric ids for handles taken
 * from an id map.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class NamedObject extends ConfigNode implements ParamHolder {
    private static final Logger logger = Logger.getLogger(NamedObject.class);

    /**
     * Stays null until the first sub-element is added. getSubElements returns an empty list in
     * that case.
     */
    protected List subElements;

    public NamedObject(ParsedElement pe) {
        super(pe);
        // The static type here is ConfigElement, so this calls addChild(ConfigElement), not the
        // StateflowElement overload below.
        for (ConfigElement element : (List<ConfigElement>) pe.children) {
            addChild(element);
        }
    }

    public int getSsIdFallback() {
        // SSID wins over ssIdNumber. With only ssIdNumber set to 12, the result is 12.
        Attribute attr = configSet.find("SSID");
        if (attr == null) {
            attr = configSet.find("ssIdNumber");
        }

        if (attr == null) {
            return 0;
        }

        AbstractValue value = attr.getValue();
        if (!(value instanceof NumericValue)) {
            return 0;
        }

        // intValue narrows the stored number to an int.
        return ((NumericValue) value).value.intValue();
    }

    @Override
    public int getId() {
        // id wins over SSID, so getSsIdFallback only adds ssIdNumber as a new source.
        Attribute attr = configSet.find("id");
        if (attr == null) {
            attr = configSet.find("SSID");
        }

        if (attr == null) {
            return 0;
        }

        AbstractValue value = attr.getValue();
        if (!(value instanceof NumericValue)) {
            return 0;
        }

        return ((NumericValue) value).value.intValue();
    }

    @Override
    public String getLabel() {
        Attribute labelAttr = configSet.find(getLabelKey());
        if (labelAttr == null) {
            int id = getId();
            // Zero stands for a missing or non-numeric id. With no label and only ssIdNumber 7, a
            // State is labelled "state #7".
            if (id == 0) {
                id = getSsIdFallback();
            }
            return getSectionName() + " #" + id;
        } else {
            return formatText(labelAttr.getValue().toDisplayString());
        }
    }

    @Override
    public int getIntProperty(String name) {
        Attribute attr = configSet.find(name);
        if (attr == null) {
            return 0;
        }
        AbstractValue value = attr.getValue();
        if (!(value instanceof NumericValue)) {
            return 0;
        }

        return ((NumericValue) value).value.intValue();
    }

    /**
     * Only numeric values are replaced. The key is the stored number object, so map keys must be
     * of the same numeric class to match. An id absent from the map gives a handle wrapping null.
     */
    protected void resolveReference(String name, Map idMap) {
        Attribute attr = configSet.find(name);
        if (attr == null) {
            return;
        }

        AbstractValue value = attr.getValue();
        if (value instanceof NumericValue) {
            ParamHolder holder = (ParamHolder) idMap.get(((NumericValue) value).value);
            attr.setValue(new HandleValue(holder));
        }
    }

    public String getNameValue() {
        Attribute nameProperty = configSet.find(getLabelKey());
        if (nameProperty != null) {
            return nameProperty.getValue().toDisplayString();
        }
        // Throws instead of returning null when the label entry is missing.
        throw new UnsupportedOperationException();
    }

    public StateflowElement findChild(String name) {
        for (StateflowElement child : (Collection<StateflowElement>) getSubElements()) {
            // A Stateflow element is named by its section type, such as "simulink" or "eml".
            if (child.getName2().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Every part before the last is looked up among this object's own sub-elements, not nested
     * ones. "a.b.c" finds "a" and then "b" directly here and reads entry "c" from "b", while a
     * path without dots reads this object's own entry.
     */
    public String getPropertyByPath(String path) {
        String[] parts = path.split("\\.");
        StateflowElement element = null;
        for (int i = 0; i < (parts.length - 1); i++) {
            element = findChild(parts[i]);
            if (element == null) {
                return null;
            }
        }

        String paramName = parts[parts.length - 1];
        Attribute attr = (element != null ? element.getOwnEntry(paramName) : getOwnEntry(paramName));

        // Returns null when a named sub-element or the entry is missing.
        return (attr != null) ? attr.getValue().toDisplayString() : null;
    }

    protected void addChild(StateflowElement element) {
        // Created on first use.
        if (subElements == null) {
            subElements = new ArrayList();
        }

        element.setParent(this);
        subElements.add(element);
    }

    @Override
    public Collection getSubElements() {
        return subElements != null ? subElements : Collections.emptyList();
    }

    @Override
    public boolean hasSubElements() {
        return subElements != null && !subElements.isEmpty();
    }

    /**
     * Never fixed and has no own children, so content is only reachable through entries and
     * sub-elements.
     */
    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public Collection getOwnChildren() {
        return Collections.emptyList();
    }

    @Override
    public void setLookup(ChildLookup lookup) {
        // Named objects take no lookup, so this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Entries are printed sorted by name, each on its own line with a two-space indent and a
        // double tab, followed by each sub-element's own text.
        StringBuilder builder = new StringBuilder(getSectionName() + " {\n");
        for (Attribute attr : (List<Attribute>) configSet.sortedByName()) {
            builder.append("  ");
            builder.append(attr.getName());
            builder.append("\t\t");
            builder.append(attr.getValue().toDisplayString());
            builder.append("\n");
        }
        if (hasSubElements()) {
            for (StateflowElement c : (List<StateflowElement>) subElements) {
                builder.append(c.toString());
                builder.append("\n");
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * The entry that labels the object (see getLabelKey); chart objects are compared by it first
     * when they are matched.
     */
    public Attribute getPort() {
        return configSet.find(getLabelKey());
    }

    /**
     * The name of the entry that links the element to its parent: treeNode for states, linkNode
     * for the other items.
     */
    public String getKey() {
        return configSet.find("treeNode") != null ? "treeNode" : "linkNode";
    }

    public Attribute getDescription() {
        return configSet.find("description");
    }
}
