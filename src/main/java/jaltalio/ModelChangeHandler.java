package jaltalio;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Refuses a selection in the difference tree that does not end at an element, such as the empty
 * root shown before the comparison has a result.
 */
class ModelChangeHandler implements ModelChangeListener {

  final ModelViewPanel owner;

  ModelChangeHandler(ModelViewPanel owner) {
    this.owner = owner;
  }

  @Override
  public boolean isNodeSelectable(TreeSelectionEvent e) {
    TreePath lead = e.getNewLeadSelectionPath();
    // A null lead, as when the selection is cleared, is allowed. Otherwise the last node must be a
    // MergeNode2.
    return lead == null || lead.getLastPathComponent() instanceof MergeNode2;
  }
}
