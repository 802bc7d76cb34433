/*
 * Keeps the description area in step with the function list: interim adjusting events are skipped,
 * index -1 clears the text, and any other index shows the description at that position in
 * FunctionPickerDialog.functions.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FunctionSelectionListener implements ListSelectionListener {
	
	final FunctionPickerDialog dialog;
	
	FunctionSelectionListener( final FunctionPickerDialog parent ) {
		dialog = parent;
	}//constructor
	
	@Override
	public void valueChanged( ListSelectionEvent e ) {
		if( e.getValueIsAdjusting() ) return;
		if( dialog.functionList.getSelectedIndex() == -1 ) {
			dialog.descriptionArea.setText( "" );
			return;
		}//fi
		dialog.descriptionArea.setText(
			((FunctionInfo)FunctionPickerDialog.functions.get( dialog.functionList.getSelectedIndex() ) ).description );
	}//valueChanged

}//class
