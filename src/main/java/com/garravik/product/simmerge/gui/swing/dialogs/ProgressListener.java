package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.IconLoader;
import jaltalio.NoOpListener;

import static jaltalio.LocalizedMessages.getMessage;

public class ProgressListener extends NoOpListener {
    
    public ProgressListener(final ProgressDialog theDialog) {
        dialog = theDialog;
    }
    
	// NoOpListener overrides

	@Override
    public void onStart() {
		// enable the cancel button
		if (! dialog.isCancelled()) {
			dialog.getCancelButton().setEnabled(true);
		}
	}
	
	@Override
    public void onCancel() {
        if (canCloseOnCancel()) {
            dialog.dispose();
        }
        else {
            // When the dialog stays open, the cancel button is turned into an enabled Close
            // button. CancelActionListener then disposes the dialog, because by this point the
            // task is done.
            dialog.getMessageLabel().setText(
    				getMessage(MessageKey.msg_progressdlg_cancelled));
    		dialog.getCancelButton().setText(getMessage(ComponentMessages.button_close));
    		dialog.getCancelButton().setEnabled(true);
        }
	}

	@Override
    public void onStop() {
		// disable the cancel button
		dialog.getMessageLabel().setText(
				getMessage(MessageKey.msg_progressdlg_cancelling));
		// Disabled while cancellation is pending, so the cancel cannot be requested twice.
		dialog.getCancelButton().setEnabled(false);
	}

	@Override
    public void onFinish() {
        if (canCloseOnComplete()) {
            dialog.dispose();
        }
        else {
    		// change the message and button
    
    		dialog.getMessageLabel().setText(
    				getMessage(MessageKey.msg_progressdlg_complete));
    		dialog.getCancelButton().setText(getMessage(ComponentMessages.button_close));
    		dialog.getCancelButton().setEnabled(true);
        }
	}

	@Override
    public void onError(final Exception e) {
        if (canCloseOnError()) {
            dialog.dispose();
        }
        else {
    		dialog.getMessageLabel().setIcon(IconLoader.getIcon(
    				"ma_err.png"));
    		dialog.getMessageLabel().setText(errorMessage());
    		dialog.getCancelButton().setText(getMessage(ComponentMessages.button_close));
    		dialog.getCancelButton().setEnabled(true);
        }
	}
	
	protected String errorMessage() {
	    return getMessage(MessageKey.msg_unexpected_error);
	}
	
	@Override
    public void setMaximum(final double theIncrement) {
	    // advances the progress by the given increment
	    progressPct += theIncrement;
	    updateBar(progressPct, maximumPct);
	}
	
	@Override
    public void setMessage(final java.lang.String theMessage) {
	    dialog.getMessageLabel().setText(theMessage);
	}
	
	@Override
    public void setValue2(final double theValue) {
	    progressPct = theValue;
	    updateBar(progressPct, maximumPct);
	}
	
	@Override
    public void setIncrement(final double theMax) {
	    // sets the maximum and refreshes the progress bar
	    maximumPct = theMax;
	    updateBar(progressPct, maximumPct);
	}
	
	private void updateBar(final double theProgressPct, final double theMaxPct){
	    // For example, progress 30 with maximum 60 gives 50. A maximum of zero yields infinity or
	    // NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
	    double aProgressPct = (theProgressPct / theMaxPct) * 100;
	    int anInt = (int)aProgressPct;
	    
	    dialog.getProgressBar().setValue(anInt);
	}
	
	/**
	 * Determines whether the dialog can close itself after any
	 * successful operation.  If this method returns {@code true}, the
	 * dialog will close.  Subclasses may want to override this method
	 * for a subset of their operations in order to conditionally
	 * disable this behavior.
	 * <p>
	 * By default a call to this method returns
	 * {@link #isCloseOnComplete()}.
	 * @see #isCloseOnComplete()
	 * @return Whether the dialog can close itself on completion
	 */
	protected boolean canCloseOnComplete() {
	    return isCloseOnComplete();
	}
	
	/**
	 * Determines whether the dialog can close itself after the user
	 * cancels any operation.  If this method returns {@code true}, the
	 * dialog will close.  Subclasses may want to override this method
	 * for a subset of their operations in order to conditionally
	 * disable this behavior.
	 * <p>
	 * By default a call to this method returns
	 * {@link #isCloseOnCancel()}.
	 * @see #isCloseOnCancel()
	 * @return Whether the dialog can close itself on cancel
	 */
	protected boolean canCloseOnCancel() {
	    return isCloseOnCancel();
	}
	
	/**
	 * Determines whether the dialog can close itself after an
	 * exception.  If this method returns {@code true}, the
	 * dialog will close.  Subclasses may want to override this method
	 * for a subset of their operations in order to conditionally
	 * disable this behavior.
	 * <p>
	 * By default a call to this method returns
	 * {@link #isCloseOnError()}.
	 * @see #isCloseOnError()
	 * @return Whether the dialog can close itself on error
	 */
	protected boolean canCloseOnError() {
	    return isCloseOnError();
	}
	
	/**
	 * Returns whether the dialog should close itself on successful
	 * completion.
	 * @return Whether the dialog should close itself on successful
	 *         completion.
	 */
	public final boolean isCloseOnComplete() {
	    return closeOnComplete;
	}

    /**
     * Sets whether the dialog may close itself on successful
     * completion.  If {@code true}, the dialog will close
     * itself on successful completion.
     * @param theCloseOnComplete Whether the dialog may close itself on
     *        successful completion
     */
	public final void setCloseOnComplete(final boolean theCloseOnComplete) {
        closeOnComplete = theCloseOnComplete;
    }
	
    /**
     * Returns whether the dialog should close itself on cancel.
     * @return Whether the dialog should close itself on cancel.
     */
    public final boolean isCloseOnCancel() {
        return closeOnCancel;
    }

    /**
     * Sets whether the dialog may close itself on cancel.  If {@code
     * true}, the dialog will close itself when the user
     * cancels the operation.
     * @param theCloseOnCancel Whether the dialog may close itself on
     *        cancel.
     */
    public final void setCloseOnCancel(final boolean theCloseOnCancel) {
        closeOnCancel = theCloseOnCancel;
    }

    /**
     * Returns whether the dialog should close itself on error.
     * @return Whether the dialog should close itself on error.
     */
    public final boolean isCloseOnError() {
        return closeOnError;
    }

    /**
     * Sets whether the dialog may close itself on error.  If {@code
     * true}, the dialog will close itself when an
     * exception occurs during the operation.
     * @param theCloseOnError Whether the dialog may close itself on
     *        error.
     */
    public final void setCloseOnError(final boolean theCloseOnError) {
        closeOnError = theCloseOnError;
    }


	/**
	 * Progress units are arbitrary. Only the ratio to maximumPct reaches the bar.
	 */
	private double progressPct = 0;
	
	private double maximumPct = 100; // we always want to talk
	// in terms of %
	
    /**
	 * The progress indicator
	 */
	protected final ProgressDialog dialog;
	
    /**
     * All three flags default to false, so the dialog stays open after every outcome until told
     * otherwise.
     */
    private boolean closeOnComplete = false;
    private boolean closeOnCancel = false;
    private boolean closeOnError = false;
}
