package jaltalio;

/**
 * Base node class for block nodes.
 */
public abstract class BaseNode extends ConfigEntry {
    public BaseNode(ParsedElement elem) {
        super(elem);
    }

    public BaseNode(AttributeList attributes, int objid) {
        super(attributes, objid);
    }
}
