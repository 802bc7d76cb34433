package jaltalio;

/** Represents values and can be compared with values of compatible
 * types.
 * 
 * Provide basic functionality for realising {@code Value} as required
 * by the Template Method Pattern.
 */
public abstract class AbstractValue implements Value {

    /** Text as in the Simulink file or plain text form of the value.
     */
    protected final String text;
    
    protected AbstractValue(String text) {
        this.text = text;
    }
    
    public final String getText() {
        return text;
    }

    /** Return this data value in a {@code String} with display format
     * suitable for presentation to a user.
     */
    public abstract String toDisplayString();

    @Override
    public boolean isComparableWith(Value other) {
        // Ensure descendents of AbstractValue are comparable
        return other instanceof AbstractValue;
    }
    
    @Override
    public float similarity(Value other, MatchMode mode) {
        if (other instanceof AbstractValue) {
            return stringSimilarity(
                    this.toDisplayString(),
                    ((AbstractValue) other).toDisplayString(),
                    mode);
        }
        return 0;
    }

    /**
     * EXACT gives 1 or 0. Other modes give 1 when equal, 0.99 when equal ignoring case, and
     * otherwise the edit-distance score of the lower-cased strings. Null strings throw
     * NullPointerException.
     */
    public static float stringSimilarity(String str1, String str2, MatchMode mode) {
        switch (mode) {
            case EXACT:
                return (str1.equals(str2)) ? 1.0f : 0.0f;
            default:
                if (str1.equals(str2)) {
                    return 1.0f;
                } else if (str1.equalsIgnoreCase(str2)) {
                    return 0.99f;
                } else {
                    return EditDistance.similarity(str1.toLowerCase(), str2.toLowerCase());
                }
        }
    }
    
    /**
     * Identity-based; subclasses override this together with equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * The value as display text; the comparison and the merge read values this way.
     */
    public String asString() {
        return toDisplayString();
    }

    public String getString() {
        return toDisplayString();
    }

    public String getValue() {
        return toDisplayString();
    }

    public boolean isComparable(AbstractValue other) {
        return isComparableWith(other);
    }

    public boolean isCompatibleWith(AbstractValue other) {
        return isComparableWith(other);
    }
}
