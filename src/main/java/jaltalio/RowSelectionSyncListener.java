/*
 * Mirrors a cell selection from one diff table onto the other by field name. Once a selection
 * settles, it reads the field name in column 0 of the selected row and finds the target row with
 * the same name. It then scrolls to that row and selects it in the same column; when no row
 * matches, the target selection is cleared. The panel's shared updatingSelection flag blocks the
 * event the target table fires back.
 */
package jaltalio;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionSyncListener implements ListSelectionListener
{
    private final JTable source;
    private final JTable target;
    final WorkspaceDiffPanel panel;

    RowSelectionSyncListener(WorkspaceDiffPanel context, JTable source, JTable target)
    {
        this.panel = context;
        this.source = source;
        this.target = target;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        boolean adjusting = e.getValueIsAdjusting();
        // Without this guard, selecting in the target would trigger the paired listener, which
        // would select in the source again, and the two would loop.
        if (adjusting || panel.updatingSelection)
        {
            return;
        }
        panel.updatingSelection = true;

        int rowIdx = source.getSelectedRow();
        if (rowIdx < 0)
        {
            WorkspaceDiffPanel.LOG.warn("Invalid row idx: " + String.valueOf(rowIdx));
            // The flag is cleared on every early return as well; otherwise all later syncs would
            // stay blocked.
            panel.updatingSelection = false;
            return;
        }
        // The name is read through the model index because the view may be ordered differently.
        // The target loop reads through the view, so the view row r is the one that gets selected.
        int modelRowIdx = source.convertRowIndexToModel(rowIdx);
        int col = source.getSelectedColumn();
        if (col < 0)
        {
            WorkspaceDiffPanel.LOG.warn("Invalid col idx: " + String.valueOf(col));
            panel.updatingSelection = false;
            return;
        }

        Object fieldname = source.getModel().getValueAt(modelRowIdx, 0);
        boolean found = false;
        for (int r = 0; r <= target.getRowCount() - 1; r++)
        {
            Object dstfieldname = target.getValueAt(r, 0);
            if (fieldname.equals(dstfieldname))
            {
                found = true;
                Rectangle rect = target.getCellRect(r, 0, true);
                target.scrollRectToVisible(rect);
                target.setRowSelectionInterval(r, r);
                target.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
                break;
            }
        }
        if (!found)
        {
            target.getSelectionModel().clearSelection();
        }
        panel.updatingSelection = false;
    }
}
