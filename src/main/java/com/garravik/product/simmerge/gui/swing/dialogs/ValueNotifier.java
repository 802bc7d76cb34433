/*
 * Carries a value onto the UI thread and passes it to the dialog's current controller through
 * setMaximum.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class ValueNotifier implements Runnable
{
	final double value;
	final EdtProgressListener adapter;
	
	ValueNotifier(EdtProgressListener adapter, double v)
	{
		this.adapter = adapter;
		this.value = v;
	}
	
	@Override
	public void run()
	{
		adapter.dialog.controller.setMaximum( value );
	}
}
