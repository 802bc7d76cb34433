package jaltalio;

/**
 * A value of a model attribute that can be compared with other values.
 */
public interface Value {

    /**
     * True when a similarity with the other value is meaningful.
     */
    boolean isComparableWith(Value other);

    /**
     * Similarity from 0 (unlike) to 1 (equal).
     */
    float similarity(Value other, MatchMode mode);
}
