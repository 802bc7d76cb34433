/*
 * Closes the owning ButtonDialog with result 1 when its button fires, so getResult then reports
 * the second choice.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondChoiceListener implements ActionListener {
	SecondChoiceListener(ButtonDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.closeWithResult(1);
	}

	private final ButtonDialog dialog;
}
