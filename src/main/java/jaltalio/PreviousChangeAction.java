/*
 * Returns, as this tree action's target, the previous node before the panel's lead node that
 * CONFLICTS_ONLY accepts in the filtered model. The given selection model is ignored, and the
 * search starts from the root when nothing is selected.
 */
package jaltalio;

import javax.swing.tree.TreeSelectionModel;

class PreviousChangeAction extends AbstractTreeAction {

  final ModelViewPanel owner;

  PreviousChangeAction(ModelViewPanel owner, ModelViewPanel panel) {
    super(panel);

    this.owner = owner;
  }

  @Override
  protected MergeNode2 buildAction(TreeSelectionModel selectionModel) {
    FilteredNodeNavigator model =
        (FilteredNodeNavigator) owner.treeView.getModel2();
    return model.findPrevious(owner.getLeadNode(),
        FilteredNodeNavigator.CONFLICTS_ONLY, true);
  }

}
