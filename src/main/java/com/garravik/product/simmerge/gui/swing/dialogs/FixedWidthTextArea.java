/*
 * A text area whose preferred width is always 300 pixels while its height comes from JTextArea, so
 * wrapped text grows downward.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Dimension;

import javax.swing.JTextArea;

class FixedWidthTextArea extends JTextArea
{
	final MessageDialog owner;
	
	FixedWidthTextArea(MessageDialog dialog)
	{
		this.owner = dialog;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension( 300, super.getPreferredSize().height );
	}
}
