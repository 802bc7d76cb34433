/*
 * Copies one radio button's language into the dialog's selectedLanguage each time that button
 * fires. The dialog creates one instance per button, and the value counts for the caller only if
 * OK confirms the dialog later.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jaltalio.LanguageSetting;

/**
 * Listener used on radio buttons to select the language.
 *
 */
public final class LanguageSelectListener implements ActionListener {
	final LanguageDialog dialog;
	private final LanguageSetting language;

	public LanguageSelectListener(LanguageDialog aDialog, LanguageSetting aLang) {
		dialog = aDialog;
		language = aLang;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.selectedLanguage = language;
	}
}
