/*
 * Decides whether a tree node is visible under the view mode currently selected in the owning
 * panel. A node counts as changed when it is conflicted, or when its element exists and has a
 * merge status other than UNCHANGED. The side modes test the element's merged or final display
 * change instead. The review modes combine the changed test with the node's audit tag. The mode is
 * read on every call, so switching modes needs no new filter.
 */
package jaltalio;

class ModeNodeFilter implements FilterAcceptor {

  final ModelViewPanel owner;

  ModeNodeFilter(ModelViewPanel owner) {
    this.owner = owner;
  }

  public boolean accepts(MergeNode2 node) {
    ThreeWayTreeNode element = node.getElement();

    boolean hasChanges =
        node.isConflicted()
            || (element != null && element.getMergeStatus() != MergeStatus.UNCHANGED);

    switch (owner.getFilterMode()) {
    // Any mode without its own case is treated like WHOLE_MODEL and accepts every node.
    default:
    case WHOLE_MODEL:
      return true;
    case ALL_CHANGES:
      return hasChanges;
    case LEFT_CHANGES:
      return element != null
          && element.getMergedDisplayChange() != ChangeType.UNCHANGED;
    case RIGHT_CHANGES:
      return element != null
          && element.getFinalDisplayChange() != ChangeType.UNCHANGED;
    case REVIEWED_CHANGES:
      return hasChanges && TagUtil.isAudited(node);
    case UNREVIEWED_CHANGES:
      return hasChanges && !TagUtil.isAudited(node);
    }
  }

  @Override
  public boolean accepts(Object object) {
    return accepts((MergeNode2) object);
  }

}
