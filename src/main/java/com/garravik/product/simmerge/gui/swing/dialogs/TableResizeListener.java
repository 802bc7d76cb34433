/*
 * On each resize, gives the width difference between the table and its parent equally to columns 1
 * and 2.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

class TableResizeListener extends ComponentAdapter
{
	private JTable table;
	final TableDiffDialog owner;
	
	public TableResizeListener(TableDiffDialog o, JTable t)
	{
		this.owner = o;
		this.table = t;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		resizeColumns();
	}
	
	public void resizeColumns()
	{
		// Example: parent 600 and table 500 give delta 100, so each column gains 50. An odd delta
		// of 101 still gives 50 each. A negative delta shrinks both columns.
		int delta = table.getParent().getWidth() - table.getWidth();
		TableColumn c1 = table.getColumnModel().getColumn(1);
		TableColumn c2 = table.getColumnModel().getColumn(2);
		
		c1.setPreferredWidth( c1.getWidth() + (delta / 2) );
		c2.setPreferredWidth( c2.getWidth() + (delta / 2) );
	}
}
