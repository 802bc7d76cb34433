/*
 * Saves the event log to a file the user picks, suggesting merge_events.log. If an existing file
 * is chosen, the user must confirm overwriting it, and anything but OK stops the save. An
 * IOException from exportLog is logged and not shown to the user.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveLogAction extends AbstractAction {

	final EventLogPanel logPanel;
	final MergeWindow owner;

	/**
	 * Creates a new SaveLogAction.
	 */
	SaveLogAction(EventLogPanel owner, MergeWindow owner2) {
		// The parameter named owner is the log panel, and owner2 is the window that parents the
		// dialogs.
		this.logPanel = owner;
		this.owner = owner2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		final JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("merge_events.log"));

		if (chooser.showSaveDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
			final File outFile = chooser.getSelectedFile();
			if (outFile != null) {
				// Only an existing regular file triggers the overwrite question.
				if (outFile.isFile()) {
					final String s = LocalizedMessages.formatMessage2(MessageKey.msg_merge_log_already_exists, outFile.getName());
					final String t = LocalizedMessages.getMessage(MessageKey.title_merge_log_already_exists);
					if (JOptionPane.showConfirmDialog(this.owner, s, t, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
						return;
					}
				}
				try {
					this.logPanel.exportLog(outFile);
				} catch (IOException exn) {
					// A failed export ends here, and no message reaches the user.
					EventLogPanel.logger.error("Exception while saving event log", exn);
				}
			}
		}
	}

}
