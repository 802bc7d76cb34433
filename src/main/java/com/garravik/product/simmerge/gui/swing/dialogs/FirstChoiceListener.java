/*
 * Closes the owning ButtonDialog with result 0 when its button fires, so getResult then reports
 * the first choice.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstChoiceListener implements ActionListener {
	FirstChoiceListener(ButtonDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		dialog.closeWithResult(0);
	}

	private final ButtonDialog dialog;
}
