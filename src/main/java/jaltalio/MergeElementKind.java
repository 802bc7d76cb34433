/*
 * Element type a failed merge action worked on, as derived by MergeException.create.
 */
package jaltalio;

public enum MergeElementKind {
    BLOCK,
    LINE,
    ANNOTATION,
    STATEFLOW_ELEMENT,
    TRANSITION,
    UNKNOWN
    
}
