/*
 * Shows a modal dialog of radio buttons for choosing the interface language, preselecting the
 * language stored in the preferences. Each radio button gets a LanguageSelectListener that writes
 * its language into selectedLanguage as soon as it is clicked. OK sets confirmed and Cancel does
 * not, and both then dispose the dialog. Because the dialog is application modal, showing it
 * blocks until it is disposed. The caller should call getSelectedLanguage only after that, and
 * gets null unless OK was pressed.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the language dialog without setting its confirmed flag, so getSelectedLanguage then
 * returns null for the caller.
 */
class LanguageCancelListener implements ActionListener {
	final LanguageDialog dialog;
	
	LanguageCancelListener(LanguageDialog aDialog) {
		dialog = aDialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
