/*
 * Makes a double-click on the function list act like OK: a click count of exactly 2 stores the
 * selected name and disposes the picker, and other counts do nothing.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	
	final FunctionPickerDialog dialog;
	
	DoubleClickListener( final FunctionPickerDialog parent ) {
		super();
		dialog = parent;
	}//constructor
	
	@Override
	public void mouseClicked( MouseEvent e ) {
		if( e.getClickCount() == 2 ) {
			dialog.selectedFunction = (String) dialog.functionList.getSelectedValue();
			dialog.dispose();
		}//fi
	}//mouseClicked

}//class
