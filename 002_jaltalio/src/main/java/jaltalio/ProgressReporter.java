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
}
