/*
 * Closes the report dialog without setting its confirmed flag, so isConfirmed stays false for the
 * caller.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportCancelListener implements ActionListener {
	final ReportDialog dialog;
	
	ReportCancelListener(ReportDialog aDialog) {
		dialog = aDialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
