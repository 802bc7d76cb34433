/*
 * A Number that hands every numeric conversion to a wrapped Number but prints as a chosen label.
 * Equality and hashing use the label alone. Two instances with the same label and different
 * numbers are therefore equal, while the same number under two labels is not.
 */
package jaltalio;

/** Support relabelling numbers for output.
 */
public class LabeledNumber extends Number {

    private final String label;
    private final Number number;
    
    public LabeledNumber(String label, Number number) {
        this.label = label;
        this.number = number;
    }
    
    @Override
    public int intValue() {
        return number.intValue();
    }

    @Override
    public long longValue() {
        return number.longValue();
    }

    @Override
    public float floatValue() {
        return number.floatValue();
    }

    @Override
    public double doubleValue() {
        return number.doubleValue();
    }
    
    @Override
    public String toString() {
        return label;
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        LabeledNumber other = (LabeledNumber) o;
        return (this.label.equals(other.label));
    }
    
}
