/*
 * Exposes a Matrix to a JTable and hands out Cell objects as values, so renderers can read text
 * and diff status. It offers raw column keys for configuration and localized names for headers.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.table.AbstractTableModel;

import jaltalio.Matrix;

/**
 * Table model over a Matrix whose rows each hold one parameter; column count comes from the first
 * row.
 */
public abstract class ParamTableModel extends AbstractTableModel
{
    private final Matrix rows;
    final DualTableDialog dialog;

    public ParamTableModel(DualTableDialog dialog, Matrix table)
    {
        super();
        this.dialog = dialog;
        this.rows = table;
    }

    @Override
    public int getRowCount()
    {
        return rows.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        // A table with no rows reports zero columns, even if the Matrix has column names.
        int cols = (rows.getRowCount()>0) ? rows.getRow(0).cellCount() : 0;
        return cols;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        return rows.getRow(row).getCell(col);
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return col==0;
    }

    public Matrix getRows()
    {
        return rows;
    }

    /**
     * Raw key used by configureColumns to choose renderers and widths, while getColumnName returns
     * the localized form for headers.
     */
    public String getColumnKey(int column)
    {
        return rows.getColumnName(column);
    }

    @Override
    public String getColumnName(int column)
    {
        String key = rows.getColumnName(column);
        return localize(key);        
    }
    
    protected abstract String localize(String key);
}
