/*
 * An error dialog handler for failures to show an element: it passes the progress dialog and
 * operation name to the base class and keeps the owner window in a field.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Reports a failure to show an element in Simulink or Stateflow.
 */
class DiffViewErrorHandler extends ErrorDialogHandler {

    final MergeWindow owner;

    DiffViewErrorHandler(MergeWindow owner, ProgressDialog dialog, String operation) {
        super(dialog, operation);
        this.owner = owner;
    }

    @Override
    protected UserMessage createResult() {
        // The result is the same error-level message with a localized text and title, whatever the
        // failure.
        return UserMessage.create(MessageLevel.ERROR,
                LocalizedMessages.getMessage(MessageKey.msg_err_display_element),
                LocalizedMessages.getMessage(MessageKey.title_dlg_unable_to_view_diff));
    }
}
