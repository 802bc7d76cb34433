/*
 * Carries an exception onto the UI thread and hands it to the dialog's current controller through
 * onError.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class ErrorNotifier implements Runnable
{
	final Exception error;
	final EdtProgressListener adapter;
	
	ErrorNotifier(EdtProgressListener adapter, Exception e)
	{
		this.adapter = adapter;
		this.error = e;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.onError( error );
	}
}
