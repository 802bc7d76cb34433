/*
 * Keeps one target width per tracked column, starting from the columns' current preferred widths.
 * updateRows only ever raises these widths, and restore pushes all of them onto the columns.
 * columnMarginChanged overwrites a target with the width the user drags a column to. A narrower
 * dragged width therefore holds until a longer text arrives in that column.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

/**
 * Widens the given columns of a table to fit the longest text of their rows as rows come in, and
 * keeps a width that the user set by dragging.
 */
class ColumnWidthTracker implements TableColumnModelListener
{
    private final JTable table;
    private final int[] columns;
    private final int[] widths;

    ColumnWidthTracker(JTable table, int... columns)
    {
        this.table = table;
        this.columns = columns;
        this.widths = new int[columns.length];
        for (int i = 0; i < columns.length; i++)
            widths[i] = table.getColumnModel().getColumn(columns[i]).getPreferredWidth();
    }

    /** Sets the tracked widths on the columns. */
    void restore()
    {
        for (int i = 0; i < columns.length; i++)
            table.getColumnModel().getColumn(columns[i]).setPreferredWidth(widths[i]);
    }

    /** Measures the given model rows and widens the columns where needed. */
    void updateRows(int firstRow, int lastRow)
    {
        boolean changed = false;
        for (int i = 0; i < columns.length; i++)
        {
            // The range is clamped to model rows that exist, so a firstRow below 0 or a lastRow
            // past the end is harmless.
            for (int row = Math.max(0, firstRow); row <= lastRow && row < table.getModel().getRowCount(); row++)
            {
                // Rows come in as model indices; a row hidden by a sorter or filter converts to -1
                // and is skipped.
                int viewRow = table.convertRowIndexToView(row);
                if (viewRow < 0)
                    continue;
                Component c = table.prepareRenderer(table.getCellRenderer(viewRow, columns[i]), viewRow, columns[i]);
                // For example, a text 60 wide with an intercell spacing of 1 gives 60 + 1 + 4 =
                // 65.
                int width = c.getPreferredSize().width + table.getIntercellSpacing().width + 4;
                if (width > widths[i])
                {
                    widths[i] = width;
                    changed = true;
                }
            }
        }
        // The columns are touched only when some target grew.
        if (changed)
            restore();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e)
    {
        // The header reports a resizing column only while the user drags one, so margin changes
        // from other causes leave the targets alone.
        TableColumn resizing = table.getTableHeader() == null ? null : table.getTableHeader().getResizingColumn();
        if (resizing == null)
            return;
        for (int i = 0; i < columns.length; i++)
        {
            // The tracked indices are compared with the dragged column's model index.
            if (resizing.getModelIndex() == columns[i])
                widths[i] = resizing.getWidth();
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e)
    {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e)
    {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e)
    {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }
}
