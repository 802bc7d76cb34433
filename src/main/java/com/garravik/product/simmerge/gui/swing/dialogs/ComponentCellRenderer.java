/*
 * Renders table cells whose values are themselves Swing components by returning each value as the
 * painted component, so every value in a column that uses this renderer must be a JComponent or
 * the cast fails.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComponentCellRenderer implements TableCellRenderer {
	final TableDiffDialog owner;

	ComponentCellRenderer(TableDiffDialog owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
	                                               Object value,
	                                               boolean isSelected,
	                                               boolean hasFocus,
	                                               int row,
	                                               int column) {
		return (JComponent) value;
	}
}
