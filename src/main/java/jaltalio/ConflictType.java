/*
 * The three levels used to classify a merge node: a plain change, a direct conflict, or an
 * indirect conflict.
 */
package jaltalio;

public enum ConflictType {
    CHANGE,
    CONFLICT,
    INDIRECT_CONFLICT;
}
