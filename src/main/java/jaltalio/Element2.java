package jaltalio;

import java.util.Collection;

/**
 * An element of a model as the comparison sees it: every node of the tree that the readers build
 * (see ConfigElement) is one.
 */
public interface Element2 {

    Element2 getParent();

    /**
     * A label for display; it need not be unique among siblings.
     */
    String getLabel();

    /**
     * The name that identifies the element among its siblings (a block's Name, a chart's name).
     */
    String getName();

    String getSectionName();

    /**
     * The kind of the element, such as "Block", "Line" or "Stateflow.State".
     */
    String getKindName();

    /**
     * Defaults to the kind name, so getTypeName, getKind and getKindName agree unless overridden.
     */
    default String getTypeName() {
        return getKindName();
    }

    boolean hasChildren();

    Collection getChildren();

    /**
     * The element's own attributes.
     */
    AttributeList getAttributes();

    /**
     * The element's own attribute of that name, or null.
     */
    default Attribute getAttribute(String name) {
        // getAttributes must not return null, because find is called on its result.
        return getAttributes().find(name);
    }

    /**
     * The section the element was read from, such as "System" or "Block".
     */
    default String getType() {
        return getSectionName();
    }

    default String getKind() {
        return getKindName();
    }

    /**
     * The element that holds this one.
     */
    default Element2 getContainer() {
        return getParent();
    }

    /**
     * Another name for getAttributes.
     */
    default AttributeList getPropertyList() {
        return getAttributes();
    }

    /**
     * Kind and label, for messages.
     */
    default String describe() {
        // For example, a Block labelled "Gain" gives "Block 'Gain'".
        return getKindName() + " '" + getLabel() + "'";
    }

    /**
     * True for elements that the comparison leaves out, such as the blocks that Simulink
     * generates inside a chart block.
     */
    boolean isSkipped();

    /**
     * Elements left out of the comparison are not matched either.
     */
    default boolean isMatchable() {
        return !isSkipped();
    }
}
