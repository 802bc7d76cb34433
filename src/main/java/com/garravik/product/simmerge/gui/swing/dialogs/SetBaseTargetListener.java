/*
 * Handles the base-versus-target toggle: records Base_Target as the dialog's view, then calls
 * showDialog so applyChanges runs under busy marking.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetBaseTargetListener implements ActionListener {
	
	final BaseMergeDialog dialog;
	
	SetBaseTargetListener( final BaseMergeDialog parent ) {
		dialog = parent;
	}//constructor

	@Override
	public void actionPerformed( ActionEvent e ) {
		dialog.selectedView = ComparisonPair.Base_Target;
		dialog.showDialog();
	}//actionPerformed

}//class
