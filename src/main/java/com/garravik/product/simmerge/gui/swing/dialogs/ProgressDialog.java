package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import jaltalio.ObservableTask;
import jaltalio.TaskListener;
import jaltalio.LocalizedMessages;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Defines a dialog that tracks the progress of an abortable task. 
 */
public class ProgressDialog extends JDialog 
{
	// --- Components --- //
	private JProgressBar progressBar;
	private JLabel       messageLabel;
	
	private JButton cancelButton;
	private boolean cancelled = false;

	/** The current task being tracked by this observer */
	ObservableTask task = null;
	
	// --- Listeners --- //
	/** Default progress listener. */
	private final ProgressListener defaultController = new ProgressListener( this );
	
	/** The active progress controller. */
	ProgressListener controller = defaultController;
	
	/** Observer for the task being tracked. */
	private final TaskListener listener = new EdtProgressListener(this);

	// --- Methods --- //
	/** 
	 * Initializes a new progress dialog.
	 * @param owner The owner frame.
	 * @param title The dialog title.
	 * @param modal True if the dialog should be modal, false otherwise.
	 */
	public ProgressDialog(Frame owner, String title, boolean modal)
	{
		// Each constructor must call initComponents once; every component field is null until it
		// runs.
		super( owner, title, modal );
		initComponents();
	}
	
	/** 
	 * Initializes a new progress dialog.
	 * @param owner The owner window.
	 * @param title The dialog title.
	 * @param modal True if the dialog is should be modal, false otherwise.
	 */
	public ProgressDialog(Window owner, String title, boolean modal)
	{
		// A true flag maps to application modality, so every window of the application is blocked,
		// not only the owner.
		super( owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS );
		initComponents();
	}
	
	/** Set once the work the dialog waits for is done. */
	private volatile boolean finished = false;

	/**
	 * A modal dialog without a task that waits for work in another thread, which calls
	 * {@link #finish()} when it is done.
	 * @param owner The owner window (can be null).
	 */
	public ProgressDialog(Window owner)
	{
		this( owner, LocalizedMessages.getMessage(MessageKey.license_connect), true );
		progressBar.setIndeterminate( true );
		progressBar.setStringPainted( false );
		// The work may finish before the dialog is shown; it then closes as soon as it opens.
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e)
			{
				if( finished )
					dispose();
			}
		});
	}

	/** Marks the work as done and closes the dialog. */
	public void finish()
	{
		finished = true;
		SwingUtilities.invokeLater( this::dispose );
	}

	public boolean isFinished() { return finished; }

	private void initComponents()
	{
		// This size is soon overridden by pack() at the end, which sizes to the preferred sizes
		// set below.
		setSize  ( new Dimension( 300, 200 ) );
		setResizable( false );
		
		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout() );
		panel.setBorder( new EmptyBorder( new Insets( 5, 5, 5, 5 ) ) );
		
		messageLabel = new JLabel();
		// A single space gives the label a real text height, so the doubled height below holds two
		// lines before any message arrives.
		messageLabel.setText( " " );
		messageLabel.setPreferredSize( 
			new Dimension( 400, messageLabel.getPreferredSize().height * 2 ) );
		
		progressBar  = new JProgressBar();
		progressBar.setStringPainted( true );
		progressBar.setPreferredSize( new Dimension( 400, 24 ) );
		
		cancelButton = new JButton( LocalizedMessages.getMessage(ComponentMessages.btn_cancel) );
		// Starts disabled; only the active controller can enable it once a task runs.
		cancelButton.setEnabled( false );
		cancelButton.addActionListener( new CancelActionListener(this) );

		GridBagConstraints constraints = new GridBagConstraints();
		// One constraints object is reused for every cell, so each later add inherits any field it
		// does not reset.
		constraints.anchor  = GridBagConstraints.FIRST_LINE_START;
		constraints.fill    = GridBagConstraints.BOTH;
		constraints.insets  = new Insets( 2, 2, 2, 2 );
		constraints.gridx   = 0;
		constraints.gridy   = 0;
		// The message and progress rows span both columns, the glue and the button share the last
		// row.
		constraints.gridwidth  = 2;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 1.0;
		panel.add( messageLabel, constraints );
		
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.gridy   = 1;
		constraints.weighty = 0;
		panel.add( progressBar, constraints );
		
		// Glue at weightx 1 takes the spare width so the cancel button sits at the right edge.
		constraints.gridx      = 0;
		constraints.gridy      = 2;
		constraints.gridwidth  = 1;
		constraints.weightx    = 1;
		panel.add( Box.createHorizontalGlue(), constraints );

		constraints.gridx      = 1;
		constraints.gridy      = 2;
		constraints.weightx    = 0;
		panel.add( cancelButton, constraints );
		
		add( panel, BorderLayout.CENTER );
		pack();
	}
	
	/**
	 * Sets the current task that will be tracked by this dialog.  Setting the task
	 * to null is acceptable, setting the task to a new value will release any
	 * dependencies on the old task.
	 * @param task The new task (can be null).
	 */
	public void setTask(ObservableTask task)
	{
		// The old task is detached first so it can no longer send events to this dialog after the
		// swap.
		if( this.task != null )
			this.task.removeListener( listener );
		
		this.task = task;
		
		if( this.task != null )
			this.task.addListener( listener );
	}

	@Override
	public void dispose()
	{
		// clear the task when disposing
		if( task != null )
		{
			// Disposing asks the task to stop and detaches from it, so closing the dialog does not
			// leave a running task reporting to a dead window.
			task.requestStop();
			task.removeListener( listener );
			task = null;
		}
		
		super.dispose();
	}
	
	/** @return The progress controller. */
	public ProgressListener getController() { return controller; }
	
	/** @param controller The new progress controller (null restores the default). */
	public void setController(ProgressListener controller) { 
		// A null argument falls back to the default listener, so controller is never null and the
		// notifiers can call it directly.
		if( controller == null )
			controller = defaultController;
		this.controller = controller; 
	}
	
	/** @return The progress bar. */
	public JProgressBar getProgressBar() { return progressBar; }
	
	/** @return The message label. */
	public JLabel getMessageLabel() { return messageLabel; }
	
	/** @return The cancel button. */
	public JButton getCancelButton() { return cancelButton; }
	
	/** @param cancelled True if the process should be cancelled, false otherwise. */
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
	
	/** @return True if the process should be cancelled, false otherwise. */
	public boolean isCancelled() { return cancelled; }
}
