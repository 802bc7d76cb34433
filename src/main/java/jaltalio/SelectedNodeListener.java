package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Displays the element of the node selected in the tree view.
 */
class SelectedNodeListener implements ActionListener {

	final MergeWindow owner;
	
	SelectedNodeListener(MergeWindow window) {
		this.owner = window;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MergeNode2 dn = owner.treeView.getRootNode();
		if (dn != null) {
			// Nothing happens when no model is set.
			owner.displayElement( dn, owner.getSelection() );
		}
	}
}
