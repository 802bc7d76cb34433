package jaltalio;

import java.io.File;

/**
 * Assigns merge actions to the nodes of a merge tree.
 */
public class MergeVisitor implements TreeVisitor {

    private final ProgressMonitor2 session;
    private MergeActionFactory differ;

    public MergeVisitor(ProgressMonitor2 s, File target, File contributor) {
        this.session = s;
        differ = new MergeActionFactory(target, contributor);
    }

    @Override
    public WalkResult enter(MergeNode2 n) {
        session.checkCancelled();
        session.advance(1);
        AbstractMergeAction myAction = differ.createMergeAction(n);
        UnsupportedMergeAction alternateAction = differ.createDiffAction(n);
        /*
         * The following conditions skip delete actions that are already
         * covered by a deleted ancestor.
         */
        if (myAction != null) {
            // A target delete is kept only when no ancestor is deleted in target, or when the node
            // is a direct child of the root.
            if (!myAction.getActionKind().equals(ActionKind.DELETE_FROM_TARGET) || !hasDeletedTargetAncestor(n) || hasCopyableParent(n)) {
                n.setResult(myAction);
            }
        }
        if (alternateAction != null) {
            // Deleted-in-target info is dropped when an ancestor is already deleted on the left.
            if (!alternateAction.getActionKind().equals(ActionKind.DELETED_IN_TARGET) || !hasDeletedAncestor(n)) {
                n.setSecondaryResult(alternateAction);
            }
        }

        /*
         * Copied or added subtrees are handled as a whole, so their children
         * are not walked.
         */
        if (null != myAction) {
            // A copy covers the whole subtree, so children are not walked; its result is set again
            // for root children.
            if (myAction.getActionKind().equals(ActionKind.COPY_TO_TARGET)) {
                if (hasCopyableParent(n)) {
                    n.setResult(myAction);
                }
                return WalkResult.DONT_WALK_CHILDREN;
            }
        }
        if (alternateAction != null) {
            // Subtrees added in target are shown as a whole and are not descended.
            if (alternateAction.getActionKind().equals(ActionKind.ADDED_IN_TARGET)) {
                return WalkResult.DONT_WALK_CHILDREN;
            }
        }

        return WalkResult.WALK_CHILDREN;
    }

    private boolean hasCopyableParent(MergeNode2 n) {
        return StateflowMergeUtils.isRootChildObject(n.getElement().getAny());
    }

    /* For each ancestor of this node, if that ancestor's source 
     * change is delete then return true
     */
    private boolean hasDeletedAncestor(MergeNode2 n) {
        MergeNode2 parent = n.getParent();
        while (parent != null) {
            // Checks only the left display change; the walk runs up to the root.
            if (parent.getElement().getLeftDisplayChange() == ChangeType.DELETED) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /* For each ancestor of this node, if that ancestor's target 
     * change is delete then return true
     */
    private boolean hasDeletedTargetAncestor(MergeNode2 n) {
        MergeNode2 parent = n.getParent();
        while (parent != null) {
            if (parent.getElement().getRightDisplayChange() == ChangeType.DELETED) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public WalkResult exit(MergeNode2 n) {
        // Progress advances on both enter and exit, so each node counts twice.
        session.advance(1);
        return WalkResult.WALK_CHILDREN;
    }
}
