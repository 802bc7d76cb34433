package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;

import javax.swing.JTable;

import jaltalio.CellValue;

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
        if(value instanceof CellValue)
        {
            CellValue cell = (CellValue)value;
            setText(cell.getText());
            // A value that is not a CellValue keeps the text and color from the previous cell,
            // since this renderer is shared.
            setBackground(dialog.getDiffColor(cell.getColor()));
        }
        applyBorder(this, isSelected);
        return this;
    }
}
