/*
 * Double-click handler on a diff table that opens the clicked matrix element as a new diff in the
 * dialog.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableClickListener2 extends MouseAdapter {
    TableClickListener2(final DiffTablePanel panel, final JTable table, final ValueMatrix diff,
            final DiffPair2 pair) {
        this.panel = panel;
        this.table = table;
        this.diff = diff;
        this.pair = pair;
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            int row = table.rowAtPoint(evt.getPoint());
            int col = table.columnAtPoint(evt.getPoint());

        	// Column 0 is the row-number header and is ignored; in a 2-D matrix row 2, column 3
        	// gives indices {3, 3}, which project turns into a child diff on the panel's side.
        	if (col != 0) {
                int[] indices = DiffTablePanel.toIndices(row, col, diff.getDimCount());
                DiffPair2 projected = pair.project(indices, panel.side);
                panel.context.showDiff(projected);
            }
        }
    }

    final JTable table;
    final ValueMatrix diff;
    final DiffPair2 pair;
    final DiffTablePanel panel;
}
