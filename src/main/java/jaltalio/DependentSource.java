package jaltalio;

/**
 * Marks model elements that can only be merged together with the elements they depend on, such as
 * the ends of a connection.
 */
public interface DependentSource {
}
