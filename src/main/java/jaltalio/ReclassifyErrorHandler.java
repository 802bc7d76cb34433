/*
 * Extends ErrorDialogHandler with a fixed result: whatever operation failed, createResult yields
 * one error-level message whose text is looked up in the current language.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Reports a failed reclassification of the differences.
 */
class ReclassifyErrorHandler extends ErrorDialogHandler {

    final MergeWindow owner;

    ReclassifyErrorHandler(MergeWindow owner, ProgressDialog dialog, String operation) {
        super(dialog, operation);
        this.owner = owner;
    }

    @Override
    protected UserMessage createResult() {
        // The message takes no arguments, so every failure shows the same text.
        return UserMessage.create(MessageLevel.ERROR,
                LocalizedMessages.getMessage(MessageKey.msg_dlg_reclassification_failed));
    }
}
