package jaltalio;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class DiffTablePanel extends DiffPanel3 {
    /**
     * Gets the matrix element shown in the given table cell; column 0 is the row header.
     * @return Element at the cell.
     */
    protected static MatlabValue cellValue(final ValueMatrix v, final int row, final int col) {
        MatlabValue result;
        // A one-dimensional matrix ignores the column, since only column 1 exists beside the
        // header; otherwise column 1 maps to matrix column 0.
        if (v.getDimensions().length == 1) {
            result = v.elementAt(new int[] {row});
        } else {
            result = v.elementAt(new int[] {row, col - 1});
        }
        return result;
    }

    public DiffTablePanel(CardDiffDialog context2, Side2 side2) {
		super(context2,side2);
	}

	/**
     * Displays the given diff.
     * @param diff Diff to display in the view.
     */
    public void showDiff(final DiffPair2 diff) {
        JScrollPane rspTable = new JScrollPane();

        JTable table = createTable(diff);
        rspTable.setViewportView(table);
        // Paints the viewport area below the last row in the table's colour.
        rspTable.getViewport().setBackground(table.getBackground());
        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(rspTable));
        layout.setVerticalGroup(layout.createParallelGroup().addComponent(rspTable));
        setLayout(layout);
    }

    private JTable createTable(final DiffPair2 diff) {
        JTable result = null;
        // The cast assumes this panel is shown only for diffs whose side holds a ValueMatrix.
        ValueMatrix value = (ValueMatrix)diff.getSide(side);
        
        DiffTableModel model = new DiffTableModel(value);
        result = new JTable(model);
        // Auto-resize is off so the widths from sizeColumns stay as set, and wide matrices scroll
        // horizontally.
        result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        result.setDefaultRenderer(MatlabValue.class, new DiffCellRenderer3(diff, value.getDimCount()));
        result.addMouseListener(new TableClickListener2(this, result, value, diff));
        sizeColumns(result);
        return result;
    }

    /**
     * Translates a row and column from the table to one- or two-dimensional 1-based indexing for the property.
     * @param row 0-indexed row.
     * @param column Table column, where column 0 is the row header.
     * @param dims Number of dimensions of the matrix.
     * @return Array containing indexes into the property.
     */
    static int[] toIndices(final int row, final int column, final int dims) {
        int[] result;
        // Example: row 2, column 3 gives {3} for one dimension and {3, 3} for two, because the
        // header column already offsets the table column by one.
        if (dims == 1) {
            result = new int[] {row + 1};
        } else {
            result = new int[] {row + 1, column};
        }
        return result;
    }

    @Override
    public void updateFrom(DiffPanel3 that) {
    }
}
