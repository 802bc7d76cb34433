/*
 * Shows or hides the details panel of a message dialog on each click, flipping the button marker
 * between ">>" and "<<".
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jaltalio.LocalizedMessages;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ToggleDetailsAction extends AbstractAction
{
	boolean expanded = false;
	
	final MessageDialog owner;
	
	ToggleDetailsAction(MessageDialog dialog, String name)
	{
		super( name );
		this.owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The expanded flag changes only after the panel and button text are updated, so each
		// click reverses the previous one.
		boolean expand = !expanded;
		if( expand )
		{
			// show details
			owner.detailsButton.setText( LocalizedMessages.formatMessage2( MessageKey.btn_showhide_details, "<<" ) );
			owner.contentPanel .add( owner.detailsPanel, BorderLayout.SOUTH );
			// Repacking after the panel is added to SOUTH grows the dialog, and repacking after
			// removal shrinks it back.
			owner.pack();
		}
		else
		{
			// hide details
			owner.detailsButton.setText( LocalizedMessages.formatMessage2( MessageKey.btn_showhide_details, ">>" ) );
			owner.contentPanel .remove( owner.detailsPanel );
			owner.pack();
		}
		
		// update the expansion flag
		expanded = expand;
	}
}
