/*
 * Forwards a finish event, queued onto the UI thread, to the dialog's current controller.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class FinishNotifier implements Runnable
{
	final EdtProgressListener adapter;
	
	FinishNotifier(EdtProgressListener adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.onFinish();
	}
}
