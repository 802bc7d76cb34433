package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;

import javax.swing.JTable;

import jaltalio.Cell;

class TextCellRenderer extends BorderedCellRenderer
{
    final DualTableDialog dialog;

    TextCellRenderer(DualTableDialog dialog)
    {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        if(value instanceof Cell)
        {
            Cell cell = (Cell)value;
            setText(cell.getText());
            // A value that is not a Cell keeps the text and color from the previous cell,
            // since this renderer is shared.
            setBackground(dialog.getDiffColor(cell.getStatus()));
        }
        applyBorder(this, isSelected);
        return this;
    }
}
