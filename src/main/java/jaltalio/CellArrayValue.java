/*
 * Holds the element values of a cell array together with its source text, builds a brace-wrapped
 * display string once, and compares by element contents.
 */
package jaltalio;

import java.util.Arrays;

public class CellArrayValue extends AbstractValue {
    private final AbstractValue[] elements;
    private final String cellString;
    private int cachedHash = 0;

    /**
     * The display text is built here from each element's toDisplayString, joined by a comma and a
     * space. Elements 1 and 2 give "{1, 2}", and an empty array gives "{}". The array is stored as
     * passed, so later changes to it alter equals but not this text.
     */
    public CellArrayValue(String value, AbstractValue[] values) {
        super(value);
        if (values == null)
            throw new IllegalArgumentException("values cannot be null");
        this.elements = values;

        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        if (values.length > 0) {
            sb.append(values[0].toDisplayString());
            for (int i = 1; i < values.length; i++) {
                sb.append(", ");
                sb.append(values[i].toDisplayString());
            }
        }
        sb.append('}');
        cellString = sb.toString();
    }

    public int size() {
        return elements.length;
    }

    public AbstractValue getElement(int idx) {
        return elements[idx];
    }

    public String toDisplayString() {
        return cellString;
    }

    public boolean equals(Object o) {
        if (o instanceof CellArrayValue)
            return Arrays.equals(this.elements, ((CellArrayValue)o).elements);
        else
            return false;
    }

    /**
     * The hash is cached on first use. An array whose hash really is 0 is recomputed on every
     * call, and each time it yields the same value.
     */
    public int hashCode() {
        if (cachedHash == 0)
            cachedHash = Arrays.hashCode(elements);
        return cachedHash;
    }

    /**
     * The debug form uses each element's toString rather than its display text, wrapped as
     * <CELLARRAY:{...}>.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("<CELLARRAY:{");
        if (elements.length > 0) {
            sb.append(elements[0]);
            for (int i = 1; i < elements.length; i++) {
                sb.append(", ");
                sb.append(elements[i]);
            }
        }
        sb.append("}>");
        return sb.toString();
    }
}
