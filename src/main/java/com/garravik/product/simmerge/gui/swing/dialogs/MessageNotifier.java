/*
 * Carries a status string onto the UI thread and passes it to the dialog's current controller
 * through setMessage.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class MessageNotifier implements Runnable
{
	final String text;
	final EdtProgressListener adapter;
	
	MessageNotifier(EdtProgressListener adapter, String m)
	{
		this.adapter = adapter;
		this.text = m;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.setMessage( text );
	}
}
