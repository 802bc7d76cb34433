/*
 * Chooses where a report file is written, using an editable combo with path history, a browse
 * button and a warning line below. Typing, choosing and browsing all run refreshStatus. It checks
 * the parent directory and switches the linked ReportOptionsPanel to HTML or XML by extension. It
 * then sets the valid flag, shows any warning and notifies change listeners. isPathValid and
 * getFile read the resulting state.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ReportFileLocationPanel extends ChangeNotifyingPanel {
	final JComboBox pathCombo;
	final ReportOptionsPanel format;
	private final JLabel warningLabel;
	
	/**
	 * Result of the last refreshStatus; isPathValid returns it.
	 */
	private boolean valid;

	public ReportFileLocationPanel(ReportOptionsPanel format) {
		super(LocalizedMessages.getMessage(MessageKey.report_file_loc_group));
		
		this.format = format;
		getContentPanel().setLayout(new GridBagLayout());
		pathCombo = new JComboBox();
		pathCombo.setEditable(true);
		// Key releases in the editor are watched so text is checked while typing, not only when
		// the combo fires an action.
		pathCombo.getEditor().getEditorComponent().addKeyListener(new ReportFileKeyListener(this));
		pathCombo.addActionListener(new ReportFileComboListener(this));
		JButton browseButton = new JButton(IconLoader.load("openFolder.gif"));
		browseButton.setPreferredSize(new Dimension(28,22));
		browseButton.addActionListener(new ReportFileBrowseListener(this));
		
		warningLabel = new JLabel();
		warningLabel.setVisible(false);
		
		// layout the line
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		getContentPanel().add(pathCombo, gc);
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPanel().add(browseButton, gc);
		// add the lower line for error and warnings
		gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 1;
		getContentPanel().add(warningLabel, gc);
		
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		// The glue ends the second row, so the warning label sits under the combo.
		getContentPanel().add(Box.createGlue(), gc);
		
		loadHistory();
	}
	
	private void loadHistory() {
		// History is one preference string split on ';'. For example, a.html;b.xml gives two
		// entries, and an empty string gives one empty entry.
		String[] entries = ((String)SimDiffPreferences.getInstance().reportFilesHistory.get()).split(";");
		pathCombo.setModel(new DefaultComboBoxModel(entries));
		// No history entry is selected at start.
		pathCombo.setSelectedIndex(-1);
		refreshStatus();
	}

	void refreshStatus() {
		String status = null;

		// check for correct content
		String path = (String)pathCombo.getEditor().getItem();
		// An empty path gives no file, so it fails the directory check below.
		File file = path.length() > 0 ? new File(path) : null; 
		
		boolean parentExists = file != null && file.getParentFile() != null && file.getParentFile().isDirectory();
		valid = true;
		if(!parentExists) {
			valid = false;
			status = LocalizedMessages.getMessage(MessageKey.msg_missing_directory);
		}
		else if (com.garravik.module.platform.Platform.isWindows()) {
			String sysdrive = System.getenv("SystemDrive");
			String programs = System.getenv("ProgramFiles");
			// On Windows, a file placed directly in the system drive root, or under a path
			// containing the ProgramFiles value, is marked invalid.
			if (file.getParentFile().equals(new File(sysdrive + File.separator)) || file.getParentFile().getAbsolutePath().contains(programs)) {
				valid = false;
				status = LocalizedMessages.formatMessage2(MessageKey.msg_nonwritable_directory, System.getProperty("os.name"));
			}
		}
		
		// select the format matching the file when the user changes the filename
		boolean knownFormat = true;
		// The extension check runs last, so its message replaces any earlier directory message. A
		// known extension also switches the report format to match.
		if (file != null && isHtmlFile(file)) {
			if (!"HTML".equals(format.getFormat()))
				format.setFormat("HTML");
		} else if (file != null && isXmlFile(file)) {
			if (!"XML".equals(format.getFormat())) {
				format.setFormat("XML");
			}
		} else {
			knownFormat = false;
		}
		if (!knownFormat) {
			valid = false;
			status = LocalizedMessages.getMessage(MessageKey.msg_report_not_html);
		}
		
		// prepare the warning message
		if (valid || path.isEmpty() || status == null) 
			warningLabel.setVisible(false);
		else {
			// A warning is shown only for an invalid, non-empty path that has a status message.
			warningLabel.setIcon(IconLoader.load("ma_err.png"));
			warningLabel.setText(status);
			warningLabel.setVisible(true);
		}
		
		// null restores the combo's default text color.
		pathCombo.setForeground(valid ? null : Color.RED);
		
		// Listeners are notified on every refresh, even when validity did not change.
		fireStateChanged();
	}

	private boolean isHtmlFile(File file) {
		String ext = FileUtil.getExtension(file);
		return ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private boolean isXmlFile(File file) {
		return FileUtil.getExtension(file).equalsIgnoreCase("xml"); //$NON-NLS-1$
	}

	/** Check the validity of the currently entered path.
	 * @return true if the report file is valid
	 */
	public boolean isPathValid() {
		return valid;
	}
	
	/** Get the file as specified in the panel.
	 * @return the report file
	 */
	public File getFile() {
		// Built from the raw editor text, without checking validity.
		return new File(pathCombo.getEditor().getItem().toString());
	}
	
	/** Enforce the given extension on the currently entered file.
	 */
	public void applyExtension(String extension) {
		// extension must include its dot. With .xml, out.html becomes out.xml, out becomes out.xml
		// and out.txt becomes out.txt.xml; an empty path stays empty.
		String f = pathCombo.getEditor().getItem().toString();
		if (!f.isEmpty() && !f.endsWith(extension)) {
			// either add or replace extension
			if (f.endsWith(".html") || f.endsWith(".htm") || f.endsWith(".xml")) {
				int dot = f.lastIndexOf('.');
				f = f.substring(0, dot) + extension;
			} else {
				f += extension;
			}
		}
		pathCombo.getModel().setSelectedItem(f);
	}
}
