/*
 * Sizes each table column from firstColumn on to the widest preferred width among its header and
 * its cells, plus padding on both sides. resize measures and sets the widths, and columnAdded
 * calls it again so that a column added while this listener is registered gets sized too; the
 * other column model events are ignored.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes the columns of a table, from a first column on, to fit their header and cells plus a
 * padding on each side; it sizes them again when columns are added.
 */
public class ColumnSizer implements TableColumnModelListener {

    private final JTable table;
    private final int firstColumn;
    private final int padding;

    public ColumnSizer(JTable table, int firstColumn, int padding) {
        this.table = table;
        this.firstColumn = firstColumn;
        this.padding = padding;
    }

    public void resize() {
        // The loop runs over view columns; a firstColumn at or past the column count sizes
        // nothing.
        for (int col = firstColumn; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int width = 0;
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            // A column without its own header renderer uses the header's default one; with no
            // header at all, the width starts at 0 and comes from the cells alone.
            if (headerRenderer == null && table.getTableHeader() != null)
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            if (headerRenderer != null) {
                Component c = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
                width = c.getPreferredSize().width;
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                // prepareRenderer fills the renderer with the cell's value, so its preferred width
                // reflects that content.
                Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            // For example, a widest cell of 80 with padding 5 gives a preferred width of 90.
            column.setPreferredWidth(width + 2 * padding);
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        resize();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
