/*
 * Error handler for the progress dialog of a model-opening job; createResult supplies the fixed
 * localized unable-to-open-model error message and title.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class OpenModelErrorJob extends ErrorDialogHandler {

    final ModelOpener owner;

    OpenModelErrorJob(ModelOpener opener, ProgressDialog dialog, String operation) {
        super(dialog, operation);
        owner = opener;
    }

    @Override
    protected UserMessage createResult() {
        return UserMessage.create(MessageLevel.ERROR, 
                LocalizedMessages.getMessage(MessageKey.msg_unable_to_open_model), 
                LocalizedMessages.getMessage(MessageKey.title_unable_to_open_model));
    }
}
