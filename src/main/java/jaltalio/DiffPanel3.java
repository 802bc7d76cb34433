/*
 * Abstract Swing panel for one side of a diff, holding the owning dialog and the side it shows,
 * plus helpers that widen table columns to fit their content. sizeColumns sizes each column in
 * turn by asking each cell's renderer for its preferred width.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public abstract class DiffPanel3 extends JPanel {
	
    public abstract void updateFrom(DiffPanel3 that);

    protected final CardDiffDialog context;
    protected final Side2 side;
    public DiffPanel3(CardDiffDialog context2, Side2 side2) {
    	this.context=context2;
    	this.side=side2;
    }

	/**
     * Sizes each column in the table so data can be displayed to
     * the render's fullest.
     */
    protected void sizeColumns(JTable table) {
        for (int column = 0; column < table.getColumnCount(); ++column) {
            sizeColumn(table, column);
        }
    }

    protected void sizeColumn(JTable table, int column) {
        // A 16-pixel floor keeps columns of an empty table visible; a widest cell of 1500 pixels
        // is capped to 1024, then the column margin and 8 more are added.
        int width = 16;

        // Find max size of this column.
        for (int row = 0; row < table.getRowCount(); ++row) {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = renderer.getTableCellRendererComponent(table,
                table.getValueAt(row, column), true, true, row, column);
            width = Math.max(width, component.getPreferredSize().width);
        }

        // Set the width.
        width = Math.min(width, 1024) +
                table.getColumnModel().getColumnMargin() + 8;
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
    }
}
