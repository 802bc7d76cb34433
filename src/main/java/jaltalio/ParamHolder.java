package jaltalio;

import java.util.Collection;

/**
 * Element holding parameters tied to a Stateflow chart, with an index and integer properties.
 */
public interface ParamHolder extends ConfigElement {
    int getIndex();

    /**
     * Returns the Stateflow id of this element, or 0 when it has none.
     */
    int getId();

    /**
     * Returns the Stateflow chart of this element.
     *
     * @return Stateflow chart
     */
    StateflowChart getChart();

    Collection getSubElements();

    boolean hasSubElements();

    int getIntProperty(String name);

    /**
     * Returns a key used to set the label for elements of this type.
     *
     * @return label key
     */
    String getLabelKey();
}
