/*
 * Wraps a SimulinkObject as a value whose text is its object id. It is comparable only with other
 * NumericValue2 instances. EXACT similarity is 1 when the ids match and 0 otherwise, and every
 * other mode gives 0. Equality is identity of the wrapped object, so two wrappers of distinct
 * objects with equal ids are unequal yet score 1 in EXACT mode.
 */
package jaltalio;

public class NumericValue2 extends AbstractValue {

    protected SimulinkObject numeric;
    
    public NumericValue2(SimulinkObject numeric) {
        super(Integer.toString(numeric.getObjectId()));
        this.numeric = numeric;
    }
    
    @Override
    public boolean isComparableWith(Value other) {
        return (other instanceof NumericValue2);
    }

    @Override
    public float similarity(Value other, MatchMode mode) {
        // The cast throws ClassCastException for any other value type, so callers check
        // isComparableWith first.
        SimulinkObject numeric2 = ((NumericValue2) other).numeric;
        switch (mode) {
            case EXACT:
                return (numeric.getObjectId() == numeric2.getObjectId()) ? 1 : 0;
            default:
                return 0;
        }
    }

    @Override
    public String toDisplayString() {
        return getText();
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public int hashCode() {
        return (numeric != null) ? numeric.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        NumericValue2 other = (NumericValue2) o;
        return (this.numeric == other.numeric);
    }
    
}
