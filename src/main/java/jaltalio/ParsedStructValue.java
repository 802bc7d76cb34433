/*
 * A struct value whose named fields are built by one of three factories: copying a StructValue's
 * attributes, reading a cell array of alternating names and values, or splitting "name=value;..."
 * text. The first two pass each field through convertDateField, so a field named "date" holding a
 * serial number is shown as a date. A nested cell array value is converted recursively where
 * possible. Display shows the original text, while equality and hashing compare the field maps.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParsedStructValue extends AbstractValue implements PropertySource {
    private final Map fields;

    public static ParsedStructValue fromStruct(StructValue struct) {
        return new ParsedStructValue(struct.getText(), copyFields(struct));
    }
    
    public static ParsedStructValue fromCells(CellArrayValue cells) throws ModelException {
        return new ParsedStructValue(cells.getText(), cellFields(cells));
    }

    public static ParsedStructValue parseFields(String text) {
        // Each ";" part is split on "=", and the name is trimmed but the value is not: "a=1; b =
        // 2" gives a → "1" and b → " 2". A part with no "=" makes fieldval[1] throw
        // ArrayIndexOutOfBoundsException. A repeated name keeps the last value, and date
        // conversion is not applied on this path.
        String[] nvpairs = text.split(";");
        Map map = new HashMap();

        for (String nvpair : nvpairs) {
            String[] fieldval = nvpair.split("=");
            String fieldName = fieldval[0].trim();
            Attribute attr = new AttributeImpl(fieldName, new PlainValue(fieldval[1]), Sentinels.UNSET_INDEX);
            map.put(fieldName, attr);
        }
        return new ParsedStructValue(text, map);
    }

    private ParsedStructValue(String text, Map m) {
        super(text);
        fields = m;
    }

    @Override
    public Attribute getProperty(String fieldName) {
        return (Attribute) fields.get(fieldName);
    }

    @Override
    public Set getPropertyNames() {
        return fields.keySet();
    }
    
    private static Map copyFields(StructValue struct) {
        Map fieldMap = new HashMap();
        for (String fieldName : (Set<String>) struct.getPropertyNames()) {
            // The date conversion calls setValue on the attribute object that the struct returns,
            // so that attribute's value is replaced in place.
            Attribute attr = convertDateField(struct.getProperty(fieldName));
            fieldMap.put(attr.getName(), attr);
        }
        return fieldMap;
    }
   
     private static Map cellFields(CellArrayValue cells) throws ModelException {
        Map map = new HashMap();
        // cells is a cell array of (name, value) pairs
        if (cells.size() % 2 != 0) {
            throw new ModelException("cell array must have an even number of elements");
        }
        // Names sit at even indices and their values follow them, so elements 0 and 1 form the
        // first field and 2 and 3 the second.
        for (int i = 0; i < cells.size(); i += 2) {
            AbstractValue key = cells.getElement(i);
            AbstractValue value = cells.getElement(i + 1);
            if (!(key instanceof TextValue)) {
                throw new ModelException("field is not a string");
            }
            // getValue gives the bare content, not the quoted display form, so the field name
            // carries no quotes.
            String fieldName = ((TextValue) key).getValue();
            // If we have a nested cell array, attempt to convert
            if (value instanceof CellArrayValue) {
                try {
                    // A nested array that fails, for example because it has an odd length, stays a
                    // plain cell array instead of failing the outer conversion.
                    value = ParsedStructValue.fromCells((CellArrayValue) value);
                } catch (ModelException e) {
                    // Keep the cell array if conversion fails
                }
            }
            Attribute ai = convertDateField(
                    new AttributeImpl(fieldName, value, Sentinels.UNSET_INDEX));
            map.put(ai.getName(), ai);
        }
        return map;
    }
     
    private static Attribute convertDateField(Attribute field) {
        // Only a field named exactly "date" is touched. If its text does not parse as a number,
        // toDateValue hands back the same value.
        if (field.getName().equals("date")) {
            field.setValue(DateValue.toDateValue(field.getValue()));
        }
        return field;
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
        ParsedStructValue other = (ParsedStructValue) o;
        return fields.equals(other.fields);
    }
}
