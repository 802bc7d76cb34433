package jaltalio;

import lombok.SneakyThrows;

public abstract class SimulinkObject extends ConfigEntry {
    private final int objectId;
    /* Used to autoset objectId for Simulink.ConfigSet and
       Simulink.ConfigSetRef objects if value is not found in attributes.
       Non-configset objects with no objectId throw exception. */
    private static int nextId = -1;

    @SneakyThrows
    public SimulinkObject(ParsedElement elem) {
        super(elem);
        Attribute oid = configSet.find("$ObjectID");
        // Only ConfigSet and ConfigSetRef sections may omit $ObjectID; they get ids -1, -2, ...
        // counting down, so they never collide with positive parsed ids.
        if (oid == null) {
            if ("Simulink.ConfigSet".equals(elem.type) ||
                "Simulink.ConfigSetRef".equals(elem.type)) {
                objectId = allocateId();
            } else {
                throw new ParseException2("$ObjectID attribute not found for Simulink Object");
            }
        } else {
            // Assumes $ObjectID always parses as a NumericValue; any other value type throws
            // ClassCastException.
            this.objectId = ((NumericValue)oid.getValue()).value.intValue();
        }
    }

    public int getObjectId() {
        return objectId;
    }

    private static int allocateId() {
        return nextId--;
    }

    /**
     * The counter is static and shared, so call this before each parse to restart at -1.
     */
    public static void resetIds() {
        nextId = -1;
    }
}
