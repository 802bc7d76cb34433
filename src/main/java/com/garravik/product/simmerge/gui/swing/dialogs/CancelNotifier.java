/*
 * Forwards a cancel event, queued onto the UI thread, to the dialog's current controller.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class CancelNotifier implements Runnable
{
	final EdtProgressListener adapter;
	
	CancelNotifier(EdtProgressListener adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.onCancel();
	}
}
