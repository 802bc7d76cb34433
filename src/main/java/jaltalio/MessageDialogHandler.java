/*
 * Shows error, info and warning messages through MessageDialog, parented to the window given to
 * setParentWindow, and fills a missing title from a localized default. Each method returns true
 * once the dialog call returns normally. If that call throws, the method logs the exception, does
 * not pass it on, and returns false.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;

import org.apache.log4j.Logger;

public class MessageDialogHandler extends MessageListenerAdapter {

  private static final Logger logger =
      Logger.getLogger(MessageDialogHandler.class);

  /**
   * Stays null until setParentWindow is called, and that null is passed on as the dialog parent.
   */
  private Window parentWindow = null;

  @Override
  public boolean showError(String text, String title, String details,
      boolean stackTrace) {
    try {
      if (title == null) {
        title = LocalizedMessages.getMessage(ComponentMessages.error_title);
      }

      // Only errors replace missing text with the localized unexpected-error message; info and
      // warning pass null text on unchanged.
      if (text == null) {
        text = LocalizedMessages.getMessage(MessageKey.unexpected_error);
      }

      MessageDialog.show(parentWindow, title, text, details, stackTrace);

      return true;
    } catch (Exception e) {
      logger.error("Exception while showing error dialog", e);
    }

    return false;
  }

  @Override
  public boolean showInfo(String text, String title, String details) {
    try {
      if (title == null) {
        title = LocalizedMessages.getMessage(ComponentMessages.info_title);
      }

      MessageDialog.showInfo(parentWindow, title, text, details);
      return true;
    } catch (Exception e) {
      logger.error("Exception while showing info dialog", e);
    }

    return false;
  }

  @Override
  public boolean showWarning(String text, String title, String details) {
    try {
      if (title == null) {
        title = LocalizedMessages.getMessage(ComponentMessages.warning_title);
      }

      MessageDialog.showWarning(parentWindow, title, text, details);
      return true;
    } catch (Exception e) {
      logger.error("Exception while showing warning dialog", e);
    }

    return false;
  }

  public void setParentWindow(Window parentWindow) {
    this.parentWindow = parentWindow;
  }

}
