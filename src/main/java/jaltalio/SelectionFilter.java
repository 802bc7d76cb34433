package jaltalio;

import javax.swing.event.TreeSelectionEvent;

/**
 * Listen to user selections and conditionally block them.
 * <p>
 * For instance, when <i>merge operations</i> are locked, disable selection in the model view.
 */
class SelectionFilter implements ModelChangeListener {

	final MergeWindow owner;

	SelectionFilter(MergeWindow owner) {
		this.owner = owner;
	}

	/**
	 * Selection is refused for as long as the sync panel is locked.
	 */
	@Override
	public boolean isNodeSelectable(TreeSelectionEvent e) {
		return owner.syncPanel.confirmDiscard();
	}

}
