/*
 * Mirrors a cell selection from one table to the matching cell of the other and shows both cells'
 * text in the panes below. Positions are turned from view to model indices, looked up in a map
 * keyed by CellPosition, and turned back into view indices for the other table. The pane update is
 * queued on the event thread to run after the current event.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.EventQueue;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jaltalio.CellPosition;
import jaltalio.Cell;

class SelectionSyncListener implements ListSelectionListener
{
	final JTable ownTable;
	private final JTable otherTable;
	private final Map rowColumnMap;
	final JTextPane ownText;
	final JTextPane otherText;
	final DualTableDialog dialog;

	SelectionSyncListener(DualTableDialog dialog, JTable ownTable, JTable otherTable,
			JTextPane ownText, JTextPane otherText, Map rowColumnMap)
	{
		this.dialog = dialog;
		this.ownTable = ownTable;
		this.otherTable = otherTable;
		this.ownText = ownText;
		this.otherText = otherText;
		this.rowColumnMap = rowColumnMap;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Adjusting events are skipped, and the dialog-wide flag stops the selection set on the
		// other table from being mirrored back through that table's listener.
		if(!e.getValueIsAdjusting() && !dialog.updatingSelection)
		{
			dialog.updatingSelection = true;
			// Both the row and the column selection models report here, since either change moves
			// the selected cell.
			if(e.getSource() == ownTable.getColumnModel().getSelectionModel() ||
			   e.getSource() == ownTable.getSelectionModel())
			{
				int ownSelectedRow = ownTable.getSelectedRow();
				if(ownSelectedRow < 0)
				{
					DualTableDialog.log.warn("Invalid row idx: "+String.valueOf(ownSelectedRow));
					// The flag must be reset on these early returns, or every later selection
					// event on both tables would be ignored.
					dialog.updatingSelection = false;
					return;
				}
				
				int ownSelectedModelRow = ownTable.convertRowIndexToModel(ownSelectedRow);
				
				int ownSelectedCol = ownTable.getSelectedColumn();
				if(ownSelectedCol < 0)
				{
					DualTableDialog.log.warn("Invalid col idx: "+String.valueOf(ownSelectedCol));
					dialog.updatingSelection = false;
					return;
				}
				int ownSelectedModelCol = ownTable.convertColumnIndexToModel(ownSelectedCol);
				
				// matching cell in the other table, if any
				CellPosition otherSelected = (CellPosition)(rowColumnMap.get(new CellPosition(ownSelectedModelRow, ownSelectedModelCol)));

				if(otherSelected != null)
				{
					// set other selected line:col
					int otherSelectedViewRow = otherTable.convertRowIndexToView(otherSelected.getRow());
					int otherSelectedViewCol = otherTable.convertColumnIndexToView(otherSelected.getColumn());
					otherTable.getSelectionModel().setSelectionInterval(otherSelectedViewRow, otherSelectedViewRow);
					otherTable.getColumnModel().getSelectionModel().setSelectionInterval(otherSelectedViewCol, otherSelectedViewCol);
				}
				else
				{
					// With no match the other table's row selection is cleared and its pane gets
					// an empty string.
					otherTable.getSelectionModel().clearSelection();
				}
				// get text for both panes
				String ownStr = cellText(ownTable, ownSelectedModelRow, ownSelectedModelCol);
				String otherStr = otherSelected != null ? cellText(otherTable,
						otherSelected.getRow(), otherSelected.getColumn()) : "";

				// The view column is passed so the task can scroll this table until the selected
				// column is in sight.
				EventQueue.invokeLater(new SelectionUpdateTask(this, ownSelectedCol,ownStr, otherStr));
			}
			dialog.updatingSelection = false;
		}
		
	}
    
    private String cellText(JTable table, int row, int col)
    {
        // Assumes every cell holds a Cell; anything else throws on the cast.
        Cell cv = (Cell)table.getModel().getValueAt(row, col);
        return cv.getText();
    }

}
