package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

/**
 * Error handler for the {@link InteractiveExportJob}. Handles errors which occur when creating or deleting resource files.
 */
class ExportErrorHandler extends ErrorDialogHandler {

    final ExportHilitedModelsAction action;

    /**
     * Initializes a new error handler for the {@link ExportHilitedModelsAction}.
     * 
     * @param action
     *            The associated action.
     * @param dlg
     *            The dialog which is parent to the error dialog.
     * @param opLabel
     *            The progress label for the export job.
     */
    ExportErrorHandler(ExportHilitedModelsAction action, ProgressDialog dlg, String opLabel) {
        super(dlg, opLabel);
        this.action = action;
    }

    @Override
    protected void onFailure(Throwable err) {
        // Resource cleanup and creation failures show a detailed error naming the affected
        // directory. All other errors fall back to the default handling.
        if (err instanceof ResourceCleanupException) {
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_detailed_unable_to_delete_resources), LocalizedMessages
                    .getMessage(CommonMessageKey.error_title), LocalizedMessages.formatMessage2(MessageKey.resources_directory, FileUtil
                    .getPath(((ResourceCleanupException) err).getDirectory())));
        } else if (err instanceof ResourceDirectoryException) {
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_detailed_unable_to_create_resources), LocalizedMessages
                    .getMessage(CommonMessageKey.error_title), LocalizedMessages.formatMessage2(MessageKey.resources_directory, FileUtil
                    .getPath(((ResourceDirectoryException) err).getDirectory())));
        } else {
            // Errors other than the two resource failures get the inherited handling.
            super.onFailure(err);
        }
    }

}
