package jaltalio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class DiffCellRenderer3 extends JLabel implements TableCellRenderer {
    /**
     * Ctor, sets diff context.
     * @param pair Diff information.
     * @param dims Number of table dimensions.
     */
    public DiffCellRenderer3(final DiffPair2 pair, final int dims) {
        this.pair = pair;
        this.columnCount = dims;
    }

    /**
     * Formats the component.
     * @param table Table to render.
     * @param value Value to render into this JLabel.
     * @param isSelected Is <code>value</code> selected?
     * @param hasFocus Has <code>value</code> current focus?
     * @return Component to render.
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row,
        final int column)
    {
        // Re-applied on every call because this one label is reused to render every cell.
        IconLoader.configure(this, false);
        
        // Colour reflects how the element compares across the two sides, not just the value shown
        // on this side.
        int[] indices = DiffTablePanel.toIndices(row, column, columnCount);
        ChangeType status = pair.compare(indices);
        ColorScheme colors = ColorScheme.getInstance();
        Color color = colors.getColorForChange(status).getColor();
        setForeground(color);
        // Also called for header-column values, which are plain Integers; value must never be
        // null.
        setText(value.toString());
        return this;
    }

    // Members.
    /** Diff containing compared objects. */
    private final DiffPair2 pair;
    /** Table model dimensionality. */
    private final int columnCount;
}
