package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.apache.log4j.Logger;

public abstract class OperationProgressDialog extends ProgressListener {

	private static final Logger logger = Logger.getLogger(OperationProgressDialog.class);

	public final String operationName;
	
	public OperationProgressDialog(ProgressDialog dialog, String opName) {
		super(dialog);
		this.operationName = opName;
	}

	@Override
	public void onError(Exception e) {
		logger.error(this.operationName + " operation failed", e);
		// The superclass handles the error first, then onFailure lets the subclass react.
		super.onError(e);
		onFailure(e);
	}

	@Override
	protected String errorMessage() {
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

	
	protected abstract void onFailure(Throwable e);
}
