/*
 * Closes an AboutDialog through Swing's action mechanism; the text becomes the action's name,
 * shown on buttons bound to it.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisposeAction extends AbstractAction {
	
	final AboutDialog dialog;

	DisposeAction( final AboutDialog parent, String text ) {
		super( text );
		dialog = parent;
	}

	@Override
	public void actionPerformed( final ActionEvent unused ) {
		dialog.dispose();
	}
}
