/*
 * Shows one side of a workspace struct diff as a two-column table of field names and values inside
 * a scroll pane. createDiffView must run before updateFrom, because updateFrom reads both panels'
 * tables. It adds selection listeners in both directions that share this panel's updatingSelection
 * flag. The static border helpers give value cells a two-pixel frame whose side edges depend on
 * whether the neighbouring columns are diff columns.
 */
package jaltalio;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;

public class WorkspaceDiffPanel extends DiffPanel3
{
    static final Logger LOG = Logger.getLogger(WorkspaceDiffPanel.class);
    private JTable table;
    /**
     * Read and set by RowSelectionSyncListener; it is true while a listener copies a selection, so
     * the events that copy triggers are ignored.
     */
    boolean updatingSelection = false;
    private DiffPair2 node;

    public WorkspaceDiffPanel(CardDiffDialog context, Side2 side)
    {
        super(context, side);
    }

    public void createDiffView(DiffPair2 diffPair)
    {
        JScrollPane scrollpane = new JScrollPane();
        table = createTable(diffPair);
        scrollpane.setViewportView(table);
        // The viewport background matches the table, so the space below the last row blends with
        // the rows.
        scrollpane.getViewport().setBackground(table.getBackground());

        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(layout.createSequentialGroup()
          .addComponent(scrollpane));
        layout.setVerticalGroup(layout.createParallelGroup()
          .addComponent(scrollpane));
        setLayout(layout);
    }


    @Override
    public void updateFrom(DiffPanel3 other)
    {
        if (other instanceof WorkspaceDiffPanel)
        {
            JTable leftTable = getTable();
            JTable rightTable = ((WorkspaceDiffPanel) other).getTable();
            // Both listeners are given this panel, so this panel's flag alone guards both
            // directions of sync.
            addSelectionSync(leftTable, new RowSelectionSyncListener(this, leftTable, rightTable));
            addSelectionSync(rightTable, new RowSelectionSyncListener(this, rightTable, leftTable));
        }
    }

    /**
     * The same listener goes on both the row and the column selection models, so changing only the
     * row or only the column triggers a sync.
     */
    private RowSelectionSyncListener addSelectionSync(JTable sourceTable, RowSelectionSyncListener listener)
    {
        //Listen for row selection events for the source table
        sourceTable.getSelectionModel().addListSelectionListener(listener);
        //Listen for column selection events for the source table
        sourceTable.getColumnModel().getSelectionModel().addListSelectionListener(listener);
        return listener;
    }

    private JTable createTable(DiffPair2 diffPair)
    {
        node = diffPair;
        // The chosen side's value is cast to MatlabStruct, and each of its fields becomes a table
        // row.
        WorkspaceDiffTableModel model = new WorkspaceDiffTableModel((MatlabStruct) diffPair.getSide(side));
        JTable t = new JTable(model);
        t.setRowSelectionAllowed(false);
        t.setCellSelectionEnabled(true);
        // With auto-resize off, columns keep their own widths instead of stretching to the
        // viewport, and the scroll pane scrolls horizontally.
        t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The renderer is registered for MatlabValue, the class the model reports for column 1, so
        // only value cells are coloured by change type.
        t.setDefaultRenderer(MatlabValue.class, new ValueCellRenderer(diffPair));
        t.addMouseListener(new TableClickListener(this, t, model, diffPair));

        sizeColumns(t);
        return t;
    }


    /**
     * Column 0, or a column with no diff column to its left, keeps top, left and bottom and drops
     * the right edge. Otherwise the last column, or one with no diff column to its right, drops
     * the left edge, and a column between two diff columns drops both sides. Example: column 1
     * next to a non-diff column 0 gives (2, 2, 2, 0).
     */
    static Border cellBorder(JTable table, int col)
    {
        int top = 2;
        int left = 2;
        int bottom = 2;
        int right = 2;
        if (col == 0 || !isDiffColumn(table, col - 1))
        {
            right = 0;
        }
        else if (col == table.getColumnCount() - 1 || !isDiffColumn(table, col + 1))
        {
            left = 0;
        }
        else
        {
            left = 0;
            right = 0;
        }
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    /**
     * Uses the same edge rules as cellBorder, painted in the given colour.
     */
    static MatteBorder cellMatteBorder(JTable table, int col, Color color)
    {
        int top = 2;
        int left = 2;
        int bottom = 2;
        int right = 2;
        if (col == 0 || !isDiffColumn(table, col - 1))
        {
            right = 0;
        }
        else if (col == table.getColumnCount() - 1 || !isDiffColumn(table, col + 1))
        {
            left = 0;
        }
        else
        {
            left = 0;
            right = 0;
        }
        return BorderFactory.createMatteBorder(top, left, bottom, right, color);
    }

    /**
     * Checks the renderer set on the TableColumn itself, not the renderer the table keeps as a
     * default for a class.
     */
    private static boolean isDiffColumn(JTable table, int col)
    {
        return table.getColumnModel().getColumn(col).getCellRenderer() instanceof ValueCellRenderer;
    }

    public JTable getTable()
    {
        return table;
    }


}
