package jaltalio;

/**
 * Marks the merge actions that copy or delete a whole element (with its contents) rather than
 * change its parameters.
 */
public interface CopyableAction {
}
