/*
 * Turns Generate on only while the path and all three selected options are valid, keeping one flag
 * per condition. Each event updates only the flags for the panel that sent it and keeps the rest.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jaltalio.ReportFileLocationPanel;
import jaltalio.ReportOptionsPanel;

class ReportStateListener implements ChangeListener {
	boolean optionsValid;
	boolean leftValid, middleValid, rightValid;
	final ReportDialog dialog;

	ReportStateListener(ReportDialog aDialog) {
		dialog = aDialog;
		optionsValid = false;
		// The path starts invalid, so Generate stays off until the location panel reports a valid
		// path. The option flags start true, so options that are never touched don't block it.
		leftValid = middleValid = rightValid = true;
	}
	
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof ReportFileLocationPanel){
			optionsValid = ((ReportFileLocationPanel)e.getSource()).isPathValid();
			updateButtonState();
		}
		if (e.getSource() instanceof ReportOptionsPanel){
			ReportOptionsPanel optionsPanel = (ReportOptionsPanel) e.getSource();
			
			// Each flag passes when its option is off or its value is valid. For example, a
			// selected but invalid logo makes leftValid false and disables Generate.
			leftValid = !optionsPanel.isCompanyLogoSelected() || optionsPanel.isLogoValid();
			middleValid = !optionsPanel.isPruneValues() || optionsPanel.isPruneValid();
			rightValid = !optionsPanel.isCompanyNameSelected() || optionsPanel.hasCompanyNameText();
			updateButtonState();
		}
	}

	private void updateButtonState() {
		dialog.generateButton.setEnabled(optionsValid && leftValid && rightValid && middleValid);
	}
}
