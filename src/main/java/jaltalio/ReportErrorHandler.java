/*
 * Turns failures of the report generation job into user-facing error messages. Failures to delete
 * or create the resources directory get a detailed message naming that directory's path; every
 * other failure is left to the inherited handling of the error-dialog controller.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

/**
 * Error handler for the report generation. Handles errors which occur when creating or deleting resource files.
 */
class ReportErrorHandler extends ErrorDialogHandler {

    final GenerateReportAction action;

    ReportErrorHandler(GenerateReportAction action, ProgressDialog dlg, String opLabel) {
        super(dlg, opLabel);
        this.action = action;
    }

    @Override
    protected void onFailure(Throwable err) {
        // Each resource exception type carries the directory whose path is formatted into the
        // message's detail line.
        if (err instanceof ResourceCleanupException) {
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_detailed_unable_to_delete_resources), LocalizedMessages
                    .getMessage(CommonMessageKey.error_title), LocalizedMessages.formatMessage2(MessageKey.resources_directory, FileUtil
                    .getPath(((ResourceCleanupException) err).getDirectory())));
        } else if (err instanceof ResourceDirectoryException) {
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_detailed_unable_to_create_resources), LocalizedMessages
                    .getMessage(CommonMessageKey.error_title), LocalizedMessages.formatMessage2(MessageKey.resources_directory, FileUtil
                    .getPath(((ResourceDirectoryException) err).getDirectory())));
        } else {
            // Any other error type falls back to the standard error dialog.
            super.onFailure(err);
        }
    }

}
