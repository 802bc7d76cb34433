/*
 * Table renderer that lets a delegate build each cell, then makes the cell match the table's
 * enabled state.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class WrappedTableCellRenderer implements TableCellRenderer {

	private TableCellRenderer delegate;
	
	public WrappedTableCellRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
        Component component = 
        	delegate.getTableCellRendererComponent( table
		                                          , value
		                                          , isSelected
		                                          , hasFocus
		                                          , row
		                                          , column
		                                          );
        if (component instanceof JComponent) {
            ((JComponent) component).setOpaque(table.isEnabled());
            component.setEnabled(table.isEnabled());
        }
        
        return component;
	}
	
}
