/*
 * Builds the columns of a truth table diff view: an expander column, a description column, a
 * column headed condition or action depending on the table type, and, for condition tables only,
 * one narrow picker column for each remaining table column. Each picker header is a JLabel drawn
 * by one shared ComponentCellRenderer. Every column after the expander gets its own
 * DiffCellRenderer bound to the owning TableDiffDialog.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jaltalio.SwapRowRenderer;
import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.TruthTable;
import jaltalio.TruthTableArrayKind;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class TruthTableColumnModel extends DefaultTableColumnModel {
	
	final TableDiffDialog owner;
	
	public TruthTableColumnModel( final TableDiffDialog parent, final TruthTable table, final HashMap columnCodeMap, final HashMap origIndexMap ) {
		super();
		owner = parent;
		
		final int col1Width  = 55;
		final int col2Width  = 100;
		final int defaultWidth = 100;
	
		// Expander Column
		final SwapRowRenderer expanderRenderer = new SwapRowRenderer( columnCodeMap );
		final TableColumn espanderCol = new TableColumn( 0, col1Width );
		espanderCol.setHeaderValue( "" );
		espanderCol.setCellRenderer( expanderRenderer );
		this.addColumn( espanderCol );
		
		// Description Column
		final TableColumn descriptionCol = new TableColumn( 1, col2Width );
		descriptionCol.setMinWidth( col2Width );
		descriptionCol.setHeaderValue( LocalizedMessages.getMessage( MessageKey.truthtable_header_description ) );
		descriptionCol.setCellRenderer( new DiffCellRenderer( parent ) );
		this.addColumn( descriptionCol );
		
		// Condition Description Column
		final TableColumn conditionCol = new TableColumn( 2, defaultWidth );
		conditionCol.setMinWidth( defaultWidth );
		conditionCol.setHeaderValue( table.getType().equals( TruthTableArrayKind.CONDITION )
			? LocalizedMessages.getMessage( MessageKey.truthtable_header_condition )
			: LocalizedMessages.getMessage( MessageKey.truthtable_header_action ) );
		conditionCol.setCellRenderer( new DiffCellRenderer( parent ) );
		this.addColumn( conditionCol );
		
		final ComponentCellRenderer columnPickRenderer = new ComponentCellRenderer( parent );
		final ImageIcon arrowIcon = IconLoader.loadIcon( "tt_col_swap.png" );
		
		// Column Pickers
		if( table.getType().equals( TruthTableArrayKind.CONDITION ) ) {
			final Border border = UIManager.getBorder( "TableHeader.cellBorder" );
			// The first two table columns are description and condition, so a 6-column table gets
			// 4 pickers. TruthTableModel shifts table column n to model column n + 1, so picker i,
			// which is table column i + 2, uses model index i + 3.
			final int colpickCount = table.getColumnCount() - 2;
			
			for( int i = 0; i < colpickCount; i++ ) {
				final TableColumn actionCol = new TableColumn( i + 3, 30 );
				String labelText = "D" + ( i + 1 );
				ImageIcon arrowVisible = null; 
				final Integer origOffset = (Integer) origIndexMap.get( i + 2 );
				// When origIndexMap gives a different index for table column i + 2, the header
				// gets the swap arrow, names that column, and widens to 75; for example, i = 0
				// with origOffset 4 gives "D1 (D3)". Without an entry, the plain label stays.
				if( origOffset != null && i + 2 != origOffset ) {
					arrowVisible = arrowIcon;
					labelText = labelText + " (" + "D"  +
						( origOffset - 2 + 1 ) + ")";
					actionCol.setPreferredWidth( 75 );
				}
				final JLabel label = new JLabel( labelText, arrowVisible, SwingConstants.CENTER );
				label.setBorder( border );
				actionCol.setHeaderValue( label );
				actionCol.setHeaderRenderer( columnPickRenderer );
				actionCol.setCellRenderer( new DiffCellRenderer( parent ) );
				this.addColumn( actionCol );
			}//for
		}//if
	}//constructor

}//class
