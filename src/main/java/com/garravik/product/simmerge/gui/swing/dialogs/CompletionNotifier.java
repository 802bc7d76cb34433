/*
 * Forwards a stop event, queued onto the UI thread, to the dialog's current controller through
 * onStop.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class CompletionNotifier implements Runnable 
{
	final EdtProgressListener adapter;
	
	CompletionNotifier(EdtProgressListener adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.onStop();
	}
}
