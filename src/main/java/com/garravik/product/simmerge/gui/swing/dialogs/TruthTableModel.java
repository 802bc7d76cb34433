package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.table.AbstractTableModel;

import jaltalio.TruthTable;

/**
 * Exposes a TruthTable with one extra leading column that holds the row index, so table column n
 * appears as model column n + 1.
 */
public class TruthTableModel extends AbstractTableModel {
	
	private final TruthTable truthTable;
	final TableDiffDialog owner;
	
	public TruthTableModel( final TableDiffDialog parent, final TruthTable table ) {
		super();
		owner = parent;
		truthTable = table;
	}//constructor

	@Override
	public int getRowCount() {
		return truthTable.getRowCount();
	}//getRowCount
	@Override
	public int getColumnCount() {
		return truthTable.getColumnCount() + 1;
	}//getColumnCount
	@Override
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// Column 0 is the row index used by the expander column, not a table value.
		if( columnIndex == 0 ) return rowIndex;
		return truthTable.getCell( rowIndex, columnIndex - 1 );
	}//getValueAt
	public TruthTable getTruthTable() {
		return truthTable;
	}//getTruthTable

}//class
