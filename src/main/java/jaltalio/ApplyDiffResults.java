/*
 * Runnable that selects the stored nodes in the merge window's tree view;
 * RefreshAction.synchronize queues it on the event thread.
 */
package jaltalio;

import java.util.List;

class ApplyDiffResults implements Runnable {
	final RefreshAction refreshAction;

	ApplyDiffResults(RefreshAction refreshAction, List theNodes) {
		this.refreshAction = refreshAction;
		this.results = theNodes;
	}

	final List results;

	@Override
	public void run() {
		refreshAction.mergeWindow.getTreeView().selectNodes(results);
	}
}
