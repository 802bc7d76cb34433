/*
 * After the base finish handling, the task's final status picks at most one localized message: the
 * error key when the run ended with errors, the warning key when it ended with warnings.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Progress controller of a merge: when the merge ends with warnings or errors, the matching
 * message is shown.
 */
class MergeResultErrorHandler extends ErrorDialogHandler {

    final MergeWindow owner;
    final Execution task;
    final MessageKey warningMessage;
    final MessageKey errorMessage;

    MergeResultErrorHandler(MergeWindow owner, ProgressDialog dialog, String operation, Execution task,
            MessageKey warningMessage, MessageKey errorMessage) {
        super(dialog, operation);
        this.owner = owner;
        this.task = task;
        this.warningMessage = warningMessage;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onFinish() {
        // The base handling runs before the status is read.
        super.onFinish();
        // Any other status, such as a run without problems, shows no message.
        ExecutionStatus status = task.snapshotListeners();
        if (status == ExecutionStatus.EXECUTED_WITH_ERROR) {
            UserMessage.error(LocalizedMessages.getMessage(errorMessage));
        } else if (status == ExecutionStatus.EXECUTED_WITH_WARN) {
            UserMessage.warning(LocalizedMessages.getMessage(warningMessage));
        }
    }
}
