/*
 * Holds an ordered array of key/value pairs and a text form built from them, such as "[k1, v1; k2,
 * v2]". Equality and hashing compare the pair arrays element by element. Similarity needs both
 * arrays to have the same length. EXACT mode then compares the text forms, and the other modes
 * score the share of positions holding equal pairs.
 */
package jaltalio;

import java.util.Arrays;

import org.apache.log4j.Logger;

/** A MATLAB array of (key, value) pairs
 */
public class PairArrayValue extends AbstractValue {
    private static final Logger LOGGER = Logger.getLogger(PairArrayValue.class);
    private final ValuePair[] pairs;

    /**
     * The array is stored as passed, so later changes to its elements affect equality, hashing and
     * similarity but not the text, which is fixed here.
     */
    public PairArrayValue(ValuePair ... pairs) {
        super(formatPairs(pairs));
        this.pairs = pairs;
    }

    public static String formatPairs(ValuePair ... pairs) {
        // An empty array returns early because there would be no trailing separator to replace; on
        // a one-character builder the replace below would get a negative start and throw.
        if (pairs.length == 0) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (ValuePair pair : pairs) {
            builder.append(pair.key).append(", ").append(pair.value).append("; ");
        }
        // The loop leaves a trailing "; ", and its two characters become the closing bracket:
        // pairs (a,1) and (b,2) build "[a, 1; b, 2; " and end as "[a, 1; b, 2]".
        builder.replace(builder.length() - 2, builder.length(), "]");
        return builder.toString();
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
    public int hashCode() {
        return Arrays.hashCode(pairs);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        PairArrayValue other = (PairArrayValue) o;
        return Arrays.equals(this.pairs, other.pairs);
    }

    @Override
    public boolean isComparableWith(Value other) {
        return (other instanceof PairArrayValue);
    }

    @Override
    public float similarity(Value other, MatchMode mode) {
        // The cast throws ClassCastException unless other is a PairArrayValue, which
        // isComparableWith checks.
        PairArrayValue that = (PairArrayValue) other;
        ValuePair[] other_pairs = that.pairs;
        // Require arrays of the same size
        if (other_pairs.length != this.pairs.length) {
            return 0;
        }
        switch (mode) {
            case EXACT:
                // The text forms depend only on each pair's key and value strings in order, so
                // this is stricter about order than about how the pairs were built.
                return (toDisplayString().equals(that.toDisplayString())) ? 1.0f : 0.0f;
            default:
                int matches = 0;
                for (int i = 0; i < this.pairs.length; ++i) {
                    // Count pairs that are equal in both key and value
                    if (this.pairs[i].equals(other_pairs[i])) {
                        matches += 1;
                    }
                }
                // The fraction of positions whose pairs match, e.g. 2 of 3 gives 0.667. Two empty
                // arrays are identical, so they score 1 as they do in EXACT mode.
                if (this.pairs.length == 0) {
                    return 1.0f;
                }
                return (float) matches / (float) this.pairs.length;
        }

    }

}
