package jaltalio;

/**
 * Progress sink. Implementations decide the meaning and scale of the values.
 */
public interface ProgressReporter
{
    boolean isCancelled();
    void setValue2(double value);
    void setMaximum(double maximum);
    void setIncrement(double increment);
    void setMessage(String message);

    /** Sets the units done, like setValue2. */
    default void setValue(double value) {
        setValue2(value);
    }

    /** Sets the total units, which implementations take through setIncrement. */
    default void setTotal(double total) {
        setIncrement(total);
    }

    /** Adds units done, which implementations take through setMaximum. */
    default void advance(double units) {
        setMaximum(units);
    }
}
