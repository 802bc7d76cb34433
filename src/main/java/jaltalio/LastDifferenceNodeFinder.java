/*
 * Tree action whose target is the node found by searching backward from the tree view's lead node,
 * keeping only changed nodes.
 */
package jaltalio;

import javax.swing.tree.TreeSelectionModel;

class LastDifferenceNodeFinder extends AbstractTreeAction {

	final MergeWindow owner;

	LastDifferenceNodeFinder(MergeWindow owner, ModelViewPanel parent) {
		super(parent);
		this.owner = owner;
	}

	@Override
	protected MergeNode2 buildAction(TreeSelectionModel selectionModel) {
		return owner.treeView.getTreeModel().findPrevious(owner.treeView.getLeadNode(), FilteredNodeNavigator.CHANGED_ONLY, true);
	}

}
