package jaltalio;

/**
 * Provides access to the content of a model.
 */
public interface ModelSource {
    /**
     * A model file opened for reading; it must be closed.
     */
    Chart getChart();
    String readText() throws ModelException;
    void close();
    ModelFormat2 getFormat();
    boolean isValid();
}
