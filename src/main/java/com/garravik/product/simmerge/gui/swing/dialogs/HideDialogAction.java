/*
 * An action that hides its message dialog with setVisible(false) instead of disposing it;
 * MessageDialog's override packs only when showing.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideDialogAction extends AbstractAction
{
	final MessageDialog owner;
	
	HideDialogAction(MessageDialog dialog, String name)
	{
		super( name );
		this.owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.setVisible( false );
	}
}
