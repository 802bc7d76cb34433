/*
 * Callbacks that AttributeTreeWalker calls around each attribute node; false ends the walk.
 */
package jaltalio;

public interface AttributeVisitor {
    boolean enterAttribute(MergeDiffNode attribute);
    boolean leaveAttribute(MergeDiffNode attribute);
}
