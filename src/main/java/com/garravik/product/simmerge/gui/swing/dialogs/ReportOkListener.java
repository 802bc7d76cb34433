/*
 * Confirms and closes the report dialog when Generate is clicked, but only if both panels still
 * report valid input. Otherwise the click does nothing.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportOkListener implements ActionListener {
	final ReportDialog dialog;
	
	ReportOkListener(ReportDialog aDialog) {
		dialog = aDialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog.isInputValid()) {
			dialog.confirmed = true;
			dialog.dispose();
		}
	}
}
