/*
 * Draws a check-box column with one shared button: for each cell the button takes the diff color
 * of the cell's status and a tick taken from its text, and then gets the selection border.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import jaltalio.Cell;

public class CheckBoxCellRenderer extends BorderedCellRenderer
{
    final DualTableDialog dialog;
    protected final AbstractButton checkBox;

    public CheckBoxCellRenderer(DualTableDialog dialog, AbstractButton button)
    {
        super(dialog);
        this.dialog = dialog;

        checkBox = button;
        // A button paints its border only when this is set, so without it the border from
        // applyBorder would not show.
        checkBox.setBorderPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);

        if(value instanceof Cell)
        {
            Cell cell = (Cell)value;

            checkBox.setBackground(dialog.getDiffColor(cell.getStatus()));
            // Ticked only when the text is exactly on; null or any other text leaves the box
            // unticked.
            checkBox.setSelected(cell.getText() != null &&
                                 cell.getText().equals("on"));
        }
        // For a value that is not a Cell, the color and tick left by the previous cell
        // remain.
        applyBorder(checkBox, isSelected);
        return checkBox;
    }
}
