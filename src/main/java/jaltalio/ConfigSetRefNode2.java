/*
 * Represents a Simulink.ConfigSetRef object. It has no typed children: every parsed child is
 * logged as unexpected and kept in the fixed children list. Its label comes from its Name
 * attribute.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

public class ConfigSetRefNode2 extends SimulinkObject implements ConfigSetEntry {
    private static final Logger logger = Logger.getLogger(ConfigSetRefNode2.class);

    /**
     * Children arrive only through addChildren, which logs each one and makes this its parent;
     * addChild refuses any later addition.
     */
    public ConfigSetRefNode2(ParsedElement elem) {
        super(elem);
        this.addChildren(elem.children, logger);
    }

    public void addChild(ConfigElement child) {
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        return isFixed();
    }

    public Collection getChildren() {
        return getOwnChildren();
    }

    public Collection getAllChildren() {
        return getOwnChildren();
    }

    public String getSectionName() {
        return "Simulink.ConfigSetRef";
    }

    /**
     * Falls back to the section name when the object has no Name attribute.
     */
    public String getLabel() {
        Attribute name = getValueEntry();
        if (name != null)
            return formatText(name.getValue().toDisplayString());
        else
            return "Simulink.ConfigSetRef";
    }

    public String getKindName() {
        return "ConfigurationParameter";
    }

    public Attribute getValueEntry() {
        return configSet.find("Name");
    }
}
