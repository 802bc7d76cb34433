/*
 * Progress-dialog controller for the highlight job that replaces the standard result with an
 * error-level message built from the text and title supplied at construction.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

/**
 * Progress controller that reports a failed hilite operation as an error.
 */
class HiliteErrorHandler extends ErrorDialogHandler {
    final String errorMessage;
    final String errorTitle;
    final HiliteChangesAction action;

    HiliteErrorHandler(HiliteChangesAction action, ProgressDialog dialog, String taskName, String errorMsg, String errorTitle) {
        super(dialog, taskName);
        this.action = action;
        this.errorMessage = errorMsg;
        this.errorTitle = errorTitle;
    }

    @Override
    protected UserMessage createResult() {
        // The caller supplies both strings, passing the highlight or unhighlight variant.
        return UserMessage.create(MessageLevel.ERROR, errorMessage, errorTitle);
    }
}
