package jaltalio;

/**
 * A labelled integer, one item of a Points or Labels array ("label, value;").
 */
public final class ValuePair {
    public final int key;
    public final int value;

    public ValuePair(int key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValuePair)) {
            return false;
        }
        ValuePair other = (ValuePair) o;
        return key == other.key && value == other.value;
    }

    @Override
    public int hashCode() {
        // Both fields are combined, which keeps the hash consistent with equals. Key 2 and value 5
        // give 67.
        return 31 * key + value;
    }

    @Override
    public String toString() {
        // Written in the "label, value" form, for example "2, 5".
        return key + ", " + value;
    }
}
