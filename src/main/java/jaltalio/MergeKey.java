package jaltalio;

/**
 * The base type for key objects.
 */
public interface MergeKey {}
