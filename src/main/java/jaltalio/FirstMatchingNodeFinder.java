/*
 * Tree action whose target is the node found by searching forward from the tree view's lead node,
 * with the filter that keeps every node.
 */
package jaltalio;

import javax.swing.tree.TreeSelectionModel;

class FirstMatchingNodeFinder extends AbstractTreeAction {

	final MergeWindow owner;

	FirstMatchingNodeFinder(MergeWindow owner, ModelViewPanel parent) {
		super(parent);
		this.owner = owner;
	}

	@Override
	protected MergeNode2 buildAction(TreeSelectionModel selectionModel) {
		return owner.treeView.getTreeModel().findNext(owner.treeView.getLeadNode(), FilteredNodeNavigator.KEEP_ALL, true);
	}

}
