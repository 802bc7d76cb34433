package jaltalio;

/**
 * Accepts or rejects a particular object.
 */
public interface Filter {
    /**
     * Returns true to keep the candidate.
     */
    boolean accept(Object candidate);
}
