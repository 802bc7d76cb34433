/*
 * On a double or higher click in column 1, opens a nested diff for the clicked row. It takes the
 * field name from column 0, asks the node to project that name for the panel's side, and shows the
 * result through the panel's dialog. Single clicks and other columns do nothing.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableClickListener extends MouseAdapter
{
    final JTable table;
    final WorkspaceDiffTableModel model;
    final DiffPair2 node;
    final WorkspaceDiffPanel panel;

    TableClickListener(WorkspaceDiffPanel context, JTable t, WorkspaceDiffTableModel m, DiffPair2 diff2)
    {
        this.panel = context;
        this.table = t;
        this.model = m;
        this.node = diff2;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        int clickcount = e.getClickCount();
        if (clickcount > 1)
        {
            Point pt = e.getPoint();
            int row = table.rowAtPoint(pt);

            int modelcol = table.columnAtPoint(pt);
            if (modelcol == 1)
            {
                Object name = model.getValueAt(row, 0);
                DiffPair2 newContext = node.project(name, panel.side);
                panel.context.showDiff(newContext);
            }
        }
    }
}
