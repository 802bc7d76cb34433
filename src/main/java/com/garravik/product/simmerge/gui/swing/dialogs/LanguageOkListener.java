/*
 * Closes the language dialog without setting its confirmed flag, so getSelectedLanguage then
 * returns null for the caller.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the language dialog as confirmed before disposing it, so getSelectedLanguage then returns
 * the chosen language.
 */
class LanguageOkListener implements ActionListener {
	final LanguageDialog dialog;
	
	LanguageOkListener(LanguageDialog aDialog) {
		dialog = aDialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = true;
		dialog.dispose();
	}
}
