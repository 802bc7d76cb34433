/*
 * Carries a progress amount onto the UI thread and passes it to the dialog's current controller
 * through setValue2.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class AmountNotifier implements Runnable
{
	final double amount;
	final EdtProgressListener adapter;
	
	AmountNotifier(EdtProgressListener adapter, double a)
	{
		this.adapter = adapter;
		this.amount = a;
	}
	
	@Override
	public void run()
	{
		// The controller is read when this runs, so a controller set in the meantime gets the
		// call.
		adapter.dialog.controller.setValue2( amount );
	}
}
