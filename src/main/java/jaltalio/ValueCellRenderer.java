/*
 * Draws a value cell in the colour the colour scheme assigns to the change type the diff node
 * reports for the field name in column 0. Selected cells get a matte border in the themed
 * selection colour, and other cells an empty border; both follow WorkspaceDiffPanel's edge rules.
 * A single label instance is reused for every cell.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ValueCellRenderer extends JLabel implements TableCellRenderer
{
    private final DiffPair2 node;
    final SimDiffPreferences theme = SimDiffPreferences.getInstance();

    ValueCellRenderer(DiffPair2 diffPair)
    {
        this.node = diffPair;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        IconLoader.setIconEnabled(this, false);
        TableModel model = table.getModel();
        Object name = model.getValueAt(row, 0);
        ChangeType type = node.compare(name);
        setForeground(ColorScheme.getInstance().getColorForChange(type).getColor());

        String txt = value == null ? "" : value.toString();
        this.setText(txt);
        if (isSelected)
        {
            // The theme's selection colour string is parsed, with blue used as the fallback, and
            // adjusted by IconLoader before it is used.
            this.setBorder(WorkspaceDiffPanel.cellMatteBorder(table, col, IconLoader.adjustColor(TagColor.parse((String) theme.attrDetailSelectionColor.getValue(), TagColor.blue))));
        }
        else
        {
            this.setBorder(WorkspaceDiffPanel.cellBorder(table, col));
        }

        return this;
    }
}
