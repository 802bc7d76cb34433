/*
 * A text pane whose preferred width is always 400 pixels while its height comes from JTextPane's
 * own calculation.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Dimension;

import javax.swing.JTextPane;

class MessageTextPane extends JTextPane
{
	final MessageDialog owner;
	
	MessageTextPane(MessageDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension( 400, super.getPreferredSize().height );
	}
}
