package jaltalio;

/**
 * A visitor that is applied to a MergeNode2 tree structure.
 */
public interface TreeVisitor {
   /**
    * Called when a node is entered, before its children are visited.
    * @return <code>WalkResult.WALK_CHILDREN</code> if the flow should continue into children.
    */
   WalkResult enter(MergeNode2 n);
   
   /**
    * Called when a node is left, after its children were visited.
    */
   WalkResult exit(MergeNode2 n);
}
