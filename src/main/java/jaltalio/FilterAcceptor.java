package jaltalio;

/**
 * Accepts or rejects a particular object.
 */
public interface FilterAcceptor {
    /**
     * Returns true to keep the candidate.
     */
    boolean accepts(Object candidate);
}
