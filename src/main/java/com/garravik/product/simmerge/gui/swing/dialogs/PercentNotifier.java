/*
 * Carries an increment value onto the UI thread and passes it to the dialog's current controller
 * through setIncrement.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class PercentNotifier implements Runnable
{
	final double percent;
	final EdtProgressListener adapter;
	
	PercentNotifier(EdtProgressListener adapter, double p)
	{
		this.adapter = adapter;
		this.percent = p;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.setIncrement( percent );
	}
}
