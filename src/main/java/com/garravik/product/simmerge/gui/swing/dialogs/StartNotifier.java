/*
 * Forwards a start event, queued onto the UI thread, to the dialog's current controller.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class StartNotifier implements Runnable
{
	final EdtProgressListener adapter;
	
	StartNotifier(EdtProgressListener adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.onStart();
	}
}
