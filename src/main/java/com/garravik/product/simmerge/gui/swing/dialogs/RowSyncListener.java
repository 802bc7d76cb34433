/*
 * Mirrors a row selection from one table to the other through a row index map. The owner's
 * updatingSelection flag stops the mirrored change from bouncing back.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSyncListener implements ListSelectionListener {
	private final JTable primaryTable;
	private final JTable mirrorTable;
	private final HashMap rowMap;
	final TableDiffDialog owner;

	RowSyncListener(TableDiffDialog owner,
	                JTable primaryTable,
	                JTable mirrorTable,
	                HashMap rowMap) {
		super();
		this.owner = owner;
		this.primaryTable = primaryTable;
		this.mirrorTable = mirrorTable;
		this.rowMap = rowMap;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate drag events and any change caused by this listener's own mirror
		// update.
		if (e.getValueIsAdjusting() || owner.updatingSelection) {
			return;
		}
		owner.updatingSelection = true;
		Object source = e.getSource();
		if (source == primaryTable.getSelectionModel()) {
			int selected = primaryTable.getSelectedRow();
			// Map keys and values are model indexes, so both the selected row and its mate are
			// converted between view and model.
			selected = primaryTable.convertRowIndexToModel(selected);
			Integer mate = (Integer) rowMap.get(selected);
			if (mate != null) {
				mate = mirrorTable.convertRowIndexToView(mate);
				mirrorTable.getSelectionModel().setSelectionInterval(mate, mate);
			} else {
				// When the other side has no matching row, its selection is cleared.
				mirrorTable.getSelectionModel().clearSelection();
			}
		}
		owner.updatingSelection = false;
	}
}
