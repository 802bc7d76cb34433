/*
 * Handles OK: copies the list's selected name into selectedFunction (null if nothing is selected),
 * then disposes the picker, ending its modal wait.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
	
	final FunctionPickerDialog dialog;
	
	ConfirmListener( final FunctionPickerDialog parent ) {
		dialog = parent;
	}//constructor
	
	@Override
	public void actionPerformed( ActionEvent arg0 ) {
		dialog.selectedFunction = (String) dialog.functionList.getSelectedValue();
		dialog.dispose();
	}//actionPerformed

}//class
