/*
 * Holds the field layout (names in key order with their bit lengths) and makes two passes over it.
 * computeValues reads each field's integer value from key data through KeyField, and buildFields
 * turns the stored values back into KeyFields. computeValues must run first, because otherwise
 * value() finds no entry and unboxing null throws.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the field values of the first license layout from key data
 * and builds key fields from them.
 *
 */
class LicenseLayoutOneBuilder {

    protected LicenseLayoutOneBuilder() {
        /**
         * Construct field in the order they appear within
         * the key.
         */
        register("serialNumber", 24);
        // Registration order is key order. The lengths sum to 24+1+7+16+16+32 = 96 bits.
        register("isTrial", 1);
        register("productId", 7);
        register("expirationDays", 16);
        register("maintenanceExpirationDays", 16);
        register("userChecksum", 32);
    }

    /**
     * Field initializers run before the constructor body, so these collections already exist when
     * register is called.
     */
    private final List fieldNames = new ArrayList();
    private final Map bitLengths = new HashMap();
    private final Map values = new HashMap();

    private void register(String name, int bitLength) {
        fieldNames.add(name);
        bitLengths.put(name, bitLength);
    }

    public int bitLength(String fieldName) {
        // An unregistered name yields null, and unboxing it throws NullPointerException.
        return ((Integer)bitLengths.get(fieldName)).intValue();
    }

    public int value(String fieldName) {
        return ((Integer)values.get(fieldName)).intValue();
    }

    public void setValue(String fieldName, int value) {
        values.put(fieldName, value);
    }

    public void computeValues(long[] data) {
        for (int fieldIndex = 0; fieldIndex < fieldNames.size(); ++fieldIndex) {
            String fieldName = (String)fieldNames.get(fieldIndex);
            int bitLength = bitLength(fieldName);
            // Only the decoded value is kept; the KeyField built from the data is discarded.
            KeyField keyFields = new KeyField(fieldName, bitLength, data);
            setValue(fieldName, keyFields.value);
        }
    }

    public KeyField[] buildFields() {
        KeyField[] fields = new KeyField[fieldNames.size()];
        for (int i = 0; i < fieldNames.size(); ++i) {
            String name = (String)fieldNames.get(i);
            int length = bitLength(name);
            int value = value(name);
            // Each field is rebuilt from its stored value rather than from the data array.
            KeyField field = new KeyField(name, length, value);
            fields[i] = field;
        }
        return fields;
    }
}
