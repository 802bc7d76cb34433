/*
 * Handles Cancel by disposing the function picker without setting selectedFunction, so
 * getSelectedFunction returns null.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	final FunctionPickerDialog dialog;
	
	CancelListener( final FunctionPickerDialog parent ) {
		dialog = parent;
	}//constructor
	
	@Override
	public void actionPerformed( ActionEvent arg0 ) {
		dialog.dispose();
	}//actionPerformed

}//class
