/*
 * Tree action whose target is the node found by searching backward from the tree view's lead node,
 * with the filter that keeps every node.
 */
package jaltalio;

import javax.swing.tree.TreeSelectionModel;

class LastMatchingNodeFinder extends AbstractTreeAction {

	final MergeWindow owner;

	LastMatchingNodeFinder(MergeWindow owner, ModelViewPanel parent) {
		super(parent);
		this.owner = owner;
	}

	@Override
	protected MergeNode2 buildAction(TreeSelectionModel selectionModel) {
		return owner.treeView.getTreeModel().findPrevious(owner.treeView.getLeadNode(), FilteredNodeNavigator.KEEP_ALL, true);
	}

}
