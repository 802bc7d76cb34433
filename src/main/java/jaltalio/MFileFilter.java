/*
 * File chooser filter that accepts directories, so the user can navigate, and files whose name
 * ends in .m, with a localized description.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class MFileFilter extends FileFilter {
	final ScriptEditorPanel panel;

	MFileFilter(ScriptEditorPanel p) {
		super();
		panel = p;
	}

	@Override
	public boolean accept(File f) {
		return (f.getName().endsWith(".m") || f.isDirectory());
	}

	@Override
	public String getDescription() {
		return LocalizedMessages.getMessage(MessageKey.m_file_filter_desc);
	}
}
