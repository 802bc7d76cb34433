package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.apache.log4j.Logger;

/**
 * Progress-dialog controller that logs the outcome of an operation and, on failure, shows the
 * message built by {@link #createResult()}.
 */
public class ErrorDialogHandler extends ProgressListener {

	private static final Logger logger = Logger.getLogger(ErrorDialogHandler.class);

	public final String operationName;
	
	/**
	 * opName starts every log line this handler writes.
	 */
	public ErrorDialogHandler(ProgressDialog dialog, String opName) {
		super(dialog);
		this.operationName = opName;
	}

	@Override
	public void onError(Exception e) {
		// Logged first, so the failure is recorded whatever the superclass and onFailure then do.
		logger.error(this.operationName + " operation failed", e);
		// The superclass handles the error first, then onFailure lets the subclass react.
		super.onError(e);
		onFailure(e);
	}

	@Override
	protected String errorMessage() {
		// One generic text for every failure; the exception's own message is not shown.
		return LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete) ;
	}
	
	@Override
	public void onCancel() {
		logger.warn(operationName + " operation cancelled");
		super.onCancel();
	}

	@Override
	public void onFinish() {
		logger.info(operationName + " operation completed successfully");
		super.onFinish();
	}

	/**
	 * Shows the message of {@link #createResult()}; subclasses handle particular failures first.
	 */
	protected void onFailure(Throwable e) {
		UserMessage.show(createResult());
	}

	/**
	 * The message shown when the operation failed.
	 */
	protected UserMessage createResult() {
		// Built from errorMessage, so a subclass can change just the text by overriding that.
		return UserMessage.create(MessageLevel.ERROR, errorMessage());
	}
}
