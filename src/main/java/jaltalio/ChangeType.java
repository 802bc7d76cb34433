package jaltalio;

/**
 * Used to indicate how an object changed from a common origin.
 * The change type is categorized into four possible values:
 * <ul>
 *   <li>There was no change</li>
 *   <li>The object was added.</li>
 *   <li>The objected changed.</li>
 *   <li>The object as removed.</li>
 * </ul>
 */
public enum ChangeType {

    /** Object is unchanged */
    UNCHANGED,

    /** Object was added. */
    ADDED,

    /** Object as changed */
    CHANGED,

    /** Object was deleted. */
    DELETED;

}
