/*
 * A value whose display text is its raw text, compared with other PlainValues and StringLiterals
 * through string similarity. Similarity sets this raw text against the other's display string, so
 * a StringLiteral is matched by its unescaped content rather than its quoted form. Any failure
 * while comparing is logged and scored 0. Equality and hashing use the raw text and require the
 * exact same class.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class PlainValue extends AbstractValue {
    private static final Logger LOGGER = Logger.getLogger(PlainValue.class);

    
    public PlainValue(String text) {
        super(text);
    }

    @Override
    public String toDisplayString() {
        return getText();
    }
    
    @Override
    public boolean isComparableWith(Value other) {
        return (other instanceof PlainValue) || (other instanceof StringLiteral);
    }

    @Override
    public float similarity(Value other, MatchMode mode) {
        try {
            return StringLiteral.stringSimilarity(this.getText(),
                    ((AbstractValue) other).toDisplayString(), mode);
        } catch (Throwable e) {
            LOGGER.warn("Exception while computing similarity in simple value", e);
            return 0;
        }
    }

    @Override
    public String toString() {
        return toDisplayString();
    }

    @Override
    public int hashCode() {
        return getText().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        PlainValue other = (PlainValue) o;
        return this.getText().equals(other.getText());
    }
    
}
