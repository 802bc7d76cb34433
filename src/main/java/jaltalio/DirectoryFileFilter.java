/*
 * Restricts a file chooser's listing to directories under a localized description; the export
 * action passes itself in when it builds one.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A <code>FileFilter</code> which accepts directories only.
 */
class DirectoryFileFilter extends FileFilter {
    final ExportHilitedModelsAction owner;

    DirectoryFileFilter(ExportHilitedModelsAction exportHilitedModelsAction) {
        owner = exportHilitedModelsAction;
    }

    @Override
    public String getDescription() {
        return LocalizedMessages.getMessage(MessageKey.filechooser_directory);
    }

    @Override
    public boolean accept(File file) {
        // A path that does not exist reports false here, so it is not listed.
        return file.isDirectory();
    }
}
