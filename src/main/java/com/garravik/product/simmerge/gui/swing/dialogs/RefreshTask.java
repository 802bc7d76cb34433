/*
 * Queued by TableDiffDialog to recompute both tables' column widths after pending events are
 * handled.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class RefreshTask implements Runnable {
	final TableDiffDialog owner;

	RefreshTask(TableDiffDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.leftComponentListener.resizeColumns();
		owner.rightComponentListener.resizeColumns();
	}
}
