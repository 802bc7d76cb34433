/*
 * Represents a Simulink.SigProp object marked as a ConfigSetRefInterface. Its parsed children are
 * all logged as unexpected and kept as fixed children, and its value entry is the BlockPath
 * attribute.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

public class SigPropNode extends SimulinkObject implements ConfigSetRefInterface {
    private static final Logger logger = Logger.getLogger(SigPropNode.class);

    public SigPropNode(ParsedElement elem) {
        super(elem);
        addChildren(elem.children, logger);
    }

    /**
     * Only the constructor may add children; this method always throws.
     */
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

    public String getLabel() {
        return "Simulink.SigProp";
    }

    public String getKindName() {
        return "Simulink.SigProp";
    }

    public Attribute getValueEntry() {
        return configSet.find("BlockPath");
    }

    public String getSectionName() {
        return "Simulink.SigProp";
    }
}
