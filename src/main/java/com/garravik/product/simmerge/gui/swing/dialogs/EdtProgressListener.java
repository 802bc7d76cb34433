package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.EventQueue;

import jaltalio.NoOpListener;

/**
 * Converts background-state changes to events on the UI-thread.  Essentially 
 * bridges UI with application business logic.
 */
class EdtProgressListener extends NoOpListener
{
	/**
	 * Each callback below may arrive on a worker thread; every one is posted to the event queue so
	 * the controller only runs on the UI thread.
	 */
	final ProgressDialog dialog;

	/**
	 * Initializes a new adapter for the given dialog.
	 * @param dialog The dialog.
	 */
	EdtProgressListener(ProgressDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onStart()
	{
		// invokeLater keeps the posting order, so the controller sees the events in the order the
		// task sent them.
		EventQueue.invokeLater( new StartNotifier( this ) );
	}
	
	@Override
	public void onCancel()
	{
		EventQueue.invokeLater( new CancelNotifier( this ) );
	}
	
	@Override
	public void onStop()
	{
		EventQueue.invokeLater( new CompletionNotifier( this ) );
	}
	
	@Override
	public void onFinish()
	{
		EventQueue.invokeLater( new FinishNotifier( this ) );
	}
	
	@Override
	public void onError(Exception e)
	{
		// The exception is captured now and delivered later on the UI thread.
		EventQueue.invokeLater(  new ErrorNotifier(this, e) );
	}
	
	@Override
	public void setMaximum(double value)
	{
		EventQueue.invokeLater( new ValueNotifier( this, value ) );
	}
	
	@Override
	public void setMessage(String message)
	{
		EventQueue.invokeLater( new MessageNotifier( this, message ) );
	}
	
	@Override
	public void setValue2(double amount)
	{
		// Only posts the value; the controller decides what the bar shows.
		EventQueue.invokeLater( new AmountNotifier( this, amount ) );
	}
	
	@Override
	public void setIncrement(double percent)
	{
		EventQueue.invokeLater( new PercentNotifier( this, percent ) );
	}


}
