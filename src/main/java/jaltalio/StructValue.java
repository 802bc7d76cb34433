/*
 * A struct value whose fields are Attributes keyed by name, built by wrapping each entry of a
 * name-to-value map; putField adds or replaces one later. Display shows the original text, while
 * equality and hashing compare only the field maps.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StructValue extends AbstractValue implements PropertySource {

    private final Map fields = new HashMap();

    public StructValue(String text, Map fieldMap) {
        super(text);
        // A null map is rejected here, before the loop would fail on it.
        if (fieldMap == null) {
            throw new IllegalArgumentException("fieldMap cannot be null");
        }
        for (Object o : fieldMap.keySet()) {
            // Keys must be Strings and values AbstractValues, or these casts throw
            // ClassCastException.
            String name = (String) o;
            AbstractValue value = (AbstractValue) fieldMap.get(name);
            fields.put(name, new AttributeImpl(name, value, Sentinels.UNSET_INDEX));
        }
    }

    public void putField(String name, Attribute value) {
        // The given name is used as the key even if it differs from the attribute's own name.
        fields.put(name, value);
    }
    
    @Override
    public Set getPropertyNames() {
        return fields.keySet();
    }

    @Override
    public Attribute getProperty(String fieldName) {
        return (Attribute) fields.get(fieldName);
    }

     @Override
    public String toDisplayString() {
        return getText();
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        StructValue other = (StructValue) o;
        return (this.fields.equals(other.fields));
    }
}
