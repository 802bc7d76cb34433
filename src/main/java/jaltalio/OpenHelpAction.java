/*
 * Opens the manual for the current locale through its file URI, falling back to the English manual
 * and then to an error message when no manual file is found.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

class OpenHelpAction implements ActionListener {

    final MainMenuBar owner;

    OpenHelpAction(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // try to open doc for current locale
        openHelp(LocalizedMessages.getInstance().getLocale());
    }

    void openHelp(Locale locale) {

        File file = MainMenuBar.getManualFile(locale);
        // A missing or non-regular file for the locale is logged and replaced by the English
        // manual; if the locale is already English the same lookup is simply repeated.
        if (file == null || !file.isFile()) {
            // fall back on the English manual
            MainMenuBar.logger.warn("Unable to open help file for locale '" + locale.toString() + "'; falling back on English");
            file = MainMenuBar.getManualFile(Locale.ENGLISH); // make default
        }

        // Checked again because the English lookup can also return null or something that is not a
        // regular file.
        if (file != null && file.isFile()) {
            IconLoader.openUri(file.toURI());
        }
        // if still no help file, show error message
        else {
            String title = LocalizedMessages.getMessage(MessageKey.open_documentation_error);
            String message = LocalizedMessages.getMessage(ComponentMessages.error_title);
            UserMessage.error(title, message);
        }
    }

}
