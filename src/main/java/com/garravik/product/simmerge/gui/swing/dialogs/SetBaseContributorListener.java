/*
 * Handles the base-versus-contributor toggle: records Base_Contributor as the dialog's view, then
 * calls showDialog so applyChanges runs with that view.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetBaseContributorListener implements ActionListener {
	
	final BaseMergeDialog dialog;
	
	SetBaseContributorListener( final BaseMergeDialog parent ) {
		dialog = parent;
	}//constructor

	@Override
	public void actionPerformed( ActionEvent e ) {
		dialog.selectedView = ComparisonPair.Base_Contributor;
		dialog.showDialog();
	}//actionPerformed

}//class
