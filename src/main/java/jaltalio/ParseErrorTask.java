/*
 * Error-dialog handler for a progress dialog that loads a file: createResult builds an error-level
 * user message whose text embeds the file's path, paired with the localized error-details label.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

final class ParseErrorTask extends ErrorDialogHandler {
  final File file;

  ParseErrorTask(ProgressDialog pd, String title, File file) {
    super(pd, title);
    this.file = file;
  }

  @Override
  protected UserMessage createResult() {
    return UserMessage.create(MessageLevel.ERROR, 
        LocalizedMessages.formatMessage2(MessageKey.msg_err_open_subsystem_dialog, file.getPath()), 
        LocalizedMessages.getMessage(ComponentMessages.error_details));
  }
}
