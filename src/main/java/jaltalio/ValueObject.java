package jaltalio;

/**
 * The value shown in a cell of a mask or truth table; EMPTY until one is set.
 */
public final class ValueObject {

    public static final ValueObject EMPTY = new ValueObject("");

    private final String text;

    /**
     * The text is stored as given, so a null text makes toString return null.
     */
    public ValueObject(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
