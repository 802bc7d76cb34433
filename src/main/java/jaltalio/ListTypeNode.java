/*
 * Models a List section. Every parsed child is logged as unexpected and kept as a fixed child, and
 * the label is the ListType value when present. isInterfaceList picks out interface-data lists by
 * their attributes.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Section:
 * Name "List"
 */
public class ListTypeNode extends ConfigEntry {
    private static final Logger logger = Logger.getLogger(ListTypeNode.class);

    public ListTypeNode(ParsedElement e) {
        super(e);
        addChildren(e.children, logger);
    }

    @Override
    public void addChild(ConfigElement child) {
        // Children can only come through the constructor.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasChildren() {
        return isFixed();
    }

    @Override
    public Collection getChildren() {
        return getOwnChildren();
    }

    @Override
    public Collection getAllChildren() {
        return getOwnChildren();
    }

    public String getLabel() {
        final Attribute attr = getListTypeParam();
        if (attr == null)
            return "List";
        // The label is the ListType text passed through formatText; without a ListType the label
        // is just List.
        return formatText(attr.getValue().toDisplayString());
    }

    public String getKindName() {
        return "List";
    }

    /**
     * Returns the Attribute which defines "ListType".
     *
     * Can be null.
     *
     * @return ListType parameter
     */
    public Attribute getListTypeParam() {
        return configSet.find("ListType");
    }

    /**
     * Returns the "Element" Attribute.
     *
     * Can be null.
     *
     * @return Element parameter
     */
    public Attribute getElementParam() {
        return configSet.find("Element");
    }

    public String getSectionName() {
        return "List";
    }

    /**
     * True only when ListType displays as InterfaceData and an Element attribute is also present.
     * ListType InterfaceData with no Element gives false, and so does any other ListType.
     */
    public boolean isInterfaceList() {
        Attribute listParam = getListTypeParam();
        if (listParam != null && "InterfaceData".equals(listParam.getValue().toDisplayString())) {
            // "Element" being present indicates interface list
            return getElementParam() != null;
        }
        return false;
    }
}
