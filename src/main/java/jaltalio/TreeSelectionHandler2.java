/*
 * Responds to selection changes in the model tree. The single selected node, or null when zero or
 * several are selected, is pushed to the overview, detail, sync and side panels. Attribute tabs
 * are then redisplayed and the window refreshes. Finally the status bar shows either the mergeable
 * count for a multiple selection or the clock and timing text.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Listen for selection in the model tree view and update bottom panels.
 */
class TreeSelectionHandler2 implements TreeSelectionListener {

	final MergeWindow owner;

	TreeSelectionHandler2(MergeWindow owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		List<MergeNode2> selectedNodes = owner.treeView.getSelectedNodes();
		MergeNode2 singleSelection = null;
		int selectionCount = selectedNodes.size();
		// Zero or several selected nodes both leave this null, so none of the panels shows a
		// single node.
		if (selectionCount == 1) {
			singleSelection = selectedNodes.get(0);
		}
		owner.overviewPanel.setNode(singleSelection);
		owner.detailPanel.setNode(singleSelection);
		owner.syncPanel.setSubject(singleSelection);
		owner.sideContent.setNode(singleSelection);
		// Attribute tabs are reshown in their pop-out dialog if popped out, otherwise refreshed in
		// the dock, since their title follows the selected node.
		for (TabDescriptor tab : (List<TabDescriptor>) owner.layoutDock.getTabModel().getTabs()) {
            if (tab instanceof AttributePanel) {
                AttributePanel attributeTab = (AttributePanel) tab;
                if (owner.layoutDock.isPoppedOut(attributeTab)) {
                    TabDialog dlg = owner.layoutDock.getPopOutDialog(attributeTab);
                    if (dlg != null) {
                        dlg.showTab(attributeTab);
                    } else {
                        MergeWindow.LOG.error("Null dlg object.");
                    }
                } else {
                    owner.layoutDock.getTabModel().refreshTab(attributeTab);
                }
            }
		}
		// The window-wide refresh runs after every panel has its new node, and before the status
		// bar text is chosen.
		owner.refreshAll();
		if (selectionCount > 1) {
			// For several nodes, the list from filterMergeable is pruned further and its size is
			// shown; e.g. 5 mergeable nodes with 2 conflict-free ones show 3. The sync panel then
			// receives the full selection, replacing the null subject set above.
			List<MergeNode2> mergeableElements = MergeWindow.filterMergeable(selectedNodes);
			removeUnmergeable(mergeableElements);
			owner.statusBar.hideClock();
			owner.statusBar.setLeftText(LocalizedMessages.formatMessage2(MessageKey.msg_status_number_mergeable_elements_selected, mergeableElements.size())); 
			owner.statusBar.setMergeTooltip(null);
			owner.syncPanel.setSubjects(selectedNodes);
		} else {
			owner.statusBar.showClock();
			// A single or empty selection brings the clock back and recomputes the timing status,
			// since a multi-selection had hidden the clock and replaced the left text.
			owner.updateTimeStatus();
		}
	}

	/**
	 * Remove unmergeable nodes from the given list.
	 *
	 * @param mergeableElements
	 *            The selected nodes to filter.
	 */
	private void removeUnmergeable(List<MergeNode2> mergeableElements) {
		// The iterator's remove edits the list in place, so the list returned by filterMergeable
		// must support removal.
		for (Iterator<MergeNode2> nodeIter = mergeableElements.iterator(); nodeIter.hasNext();) {
			MergeNode2 node = nodeIter.next();
			AbstractMergeAction result = node.getResult();
			// Nodes whose result is a ConflictFreeAction are dropped, while nodes with no result
			// stay.
			if (result != null && result instanceof ConflictFreeAction) {
				nodeIter.remove();
			}
		}
	}

}
