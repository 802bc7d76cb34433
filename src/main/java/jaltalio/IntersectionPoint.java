package jaltalio;

import java.util.Arrays;

/**
 * A numeric array value, such as a Position vector, a transition's src/dst intersection or the
 * Stateflow link ids of treeNode and linkNode. The text keeps the array as it was written.
 */
public class IntersectionPoint extends AbstractValue {
    /**
     * The array is kept as given, not copied, so changes to it affect equality and hashing.
     */
    public final Number[] values;

    public IntersectionPoint(Number[] values, String text) {
        super(text);
        this.values = values;
    }

    /**
     * An array made in the program, written as a MATLAB row vector such as "[93.5 60]".
     */
    public IntersectionPoint(Number[] values) {
        // Each item prints with its own toString, so a Double 60 gives "60.0" while an Integer 60
        // gives "60".
        this(values, toMatlabText(values));
    }

    private static String toMatlabText(Number[] values) {
        StringBuilder builder = new StringBuilder("[");
        // An empty array gives "[]".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(values[i]);
        }
        return builder.append(']').toString();
    }

    @Override
    public String toDisplayString() {
        return getText();
    }

    @Override
    public String toString() {
        return toDisplayString();
    }

    @Override
    public boolean isComparableWith(Value other) {
        return other instanceof IntersectionPoint;
    }

    /**
     * True when the other value is an array of the same length, so that similarity can compare
     * it item by item.
     */
    public boolean matches(Value other) {
        return isComparableWith(other) && ((IntersectionPoint) other).values.length == values.length;
    }

    /**
     * Arrays of different length score 0; otherwise the mean similarity of the items at the same
     * positions.
     */
    @Override
    public float similarity(Value other, MatchMode mode) {
        // The cast throws for any other value type, so callers should check matches first.
        Number[] others = ((IntersectionPoint) other).values;
        if (others.length != values.length) {
            return 0;
        }
        if (values.length == 0) {
            // Two empty arrays count as identical.
            return 1;
        }
        float sum = 0;
        for (int i = 0; i < values.length; i++) {
            double a = values[i].doubleValue();
            double b = others[i].doubleValue();
            sum += (mode == MatchMode.EXACT) ? NumericValue.exactEquals(a, b) : NumericValue.relativeSimilarity(a, b);
        }
        // Items scoring 1 and 0.5 give 0.75.
        return sum / values.length;
    }

    @Override
    public int hashCode() {
        // Only the numbers count, not the text, so "[1 2]" and "[1  2]" are equal.
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object o) {
        // The exact class must match, so a subclass is never equal to this class.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        // Numbers compare with their own equals, so Integer 1 and Double 1.0 differ.
        return Arrays.equals(values, ((IntersectionPoint) o).values);
    }
}
