/*
 * Lets a file chooser list only names ending in .m or .p, plus directories so the user can still
 * browse into folders.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Setup script files: MATLAB M-files and P-files.
 */
class ScriptFileFilter extends FileFilter {
	final FilePathInput panel;

	ScriptFileFilter(FilePathInput p) {
		super();
		panel = p;
	}

	@Override
	public boolean accept(File f) {
		// The check is case-sensitive, so a name ending in .M is not accepted.
		return (f.getName().endsWith(".m") || f.getName().endsWith(".p") || f.isDirectory());
	}

	@Override
	public String getDescription() {
		return LocalizedMessages.getMessage(MessageKey.m_or_p_file_filter_desc);
	}
}
