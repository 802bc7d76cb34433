/*
 * Handles the target-versus-contributor toggle: records Target_Contributor as the dialog's view,
 * then calls showDialog to rerun applyChanges for that pair.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetTargetContributorListener implements ActionListener {
	
	final BaseMergeDialog dialog;
	
	SetTargetContributorListener( final BaseMergeDialog parent ) {
		dialog = parent;
	}//constructor

	@Override
	public void actionPerformed( ActionEvent e ) {
		dialog.selectedView = ComparisonPair.Target_Contributor;
		dialog.showDialog();
	}//actionPerformed

}//class
