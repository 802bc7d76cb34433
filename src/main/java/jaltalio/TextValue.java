/*
 * A string value that keeps its source text and its content. It displays the content in single
 * quotes, and toString gives a tagged form such as <STRING:abc>. Equality and hashing use only the
 * content, and equals accepts any TextValue subclass.
 */
package jaltalio;

public class TextValue extends AbstractValue {

    private final String value;
    
    public TextValue(String text, String value) {
        super(text);
        // Null content is rejected because display, equality and hashing all read it.
        if (value == null) {
            throw new IllegalArgumentException("text cannot be null");
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    
    @Override
    public String toDisplayString() {
        return "\'" + value + '\'';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TextValue) {
            return this.value.equals(((TextValue) o).value);
        }
        return false;
    }

     @Override
    public int hashCode() {
        return value.hashCode();
    }

     @Override
     public String toString() {
         return "<STRING:" + getValue() + '>';
     }

 
}
