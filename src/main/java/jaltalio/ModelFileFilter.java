/*
 * Limits the file chooser to model files, but still lists directories so the user can move into
 * them.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ModelFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return ModelSimulinkUtil.isModelFile(f) || f.isDirectory();
	}

	@Override
	public String getDescription() {
		return LocalizedMessages.getMessage(MessageKey.model_file_filter_desc);
	}
}
