package jaltalio;

import java.util.Arrays;

/**
 * A numeric array value, such as a Position vector or the Stateflow link ids of treeNode and
 * linkNode. The text keeps the array as it was written.
 */
public class StateflowLinkIds extends AbstractValue {
    public final Number[] ids;

    public StateflowLinkIds(Number[] ids, String text) {
        super(text);
        this.ids = ids;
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
        return other instanceof StateflowLinkIds;
    }

    /**
     * Arrays of different length score 0; otherwise the mean similarity of the items at the same
     * positions.
     */
    @Override
    public float similarity(Value other, MatchMode mode) {
        Number[] others = ((StateflowLinkIds) other).ids;
        if (others.length != ids.length) {
            return 0;
        }
        if (ids.length == 0) {
            return 1;
        }
        float sum = 0;
        for (int i = 0; i < ids.length; i++) {
            double a = ids[i].doubleValue();
            double b = others[i].doubleValue();
            sum += (mode == MatchMode.EXACT) ? NumericValue.exactEquals(a, b) : NumericValue.relativeSimilarity(a, b);
        }
        return sum / ids.length;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(ids);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        return Arrays.equals(ids, ((StateflowLinkIds) o).ids);
    }
}
