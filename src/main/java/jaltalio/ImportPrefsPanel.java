package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Imports the preferences of the previous major version: the settings of its ini file, which the
 * user can pick one by one, and its list of MATLAB installations.
 */
@SuppressWarnings("serial")
public class ImportPrefsPanel extends JPanel {

	private static final Logger LOG = Logger.getLogger(ImportPrefsPanel.class);

	/** The file names the previous version kept its settings and MATLAB installations under. */
	static final String INI_FILE_NAME = "jaltalio.ini";
	static final String MATLAB_FILE_NAME = "mi.xml";

	final JCheckBox iniEnabledBox = new JCheckBox();
	final JCheckBox matlabEnabledBox = new JCheckBox();
	final JTextField iniPathField = new JTextField(30);
	final JTextField matlabPathField = new JTextField(30);
	final JPanel matlabPanel = new JPanel(new BorderLayout());
	private final JLabel matlabStatus = new JLabel();
	private final ImportedPrefsTableModel tableModel = new ImportedPrefsTableModel();
	private final JTable table = new JTable(this.tableModel);
	private List matlabData;

	public ImportPrefsPanel() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		final File dataDir = getUserDataDir();
		// Both default paths point into the previous version's folder.
		this.iniPathField.setText(new File(dataDir, INI_FILE_NAME).getPath());
		this.matlabPathField.setText(new File(dataDir, MATLAB_FILE_NAME).getPath());
		// Each import starts checked only when its default file exists as a regular file.
		this.iniEnabledBox.setSelected(isExistingFile(new File(this.iniPathField.getText())));
		this.matlabEnabledBox.setSelected(isExistingFile(new File(this.matlabPathField.getText())));
		add(new ImportOptionsPage(this), BorderLayout.NORTH);

		this.table.setDefaultRenderer(Object.class, new PrefixStrippingCellRenderer(this));
		this.table.getColumnModel().getColumn(0).setMaxWidth(30);
		final JScrollPane tableScroll = new JScrollPane(this.table);
		tableScroll.setBorder(BorderFactory.createTitledBorder(LocalizedMessages.getMessage(MessageKey.import_prefs_ini_title_text)));
		add(tableScroll, BorderLayout.CENTER);
		this.matlabPanel.setBorder(BorderFactory.createTitledBorder(LocalizedMessages.getMessage(MessageKey.import_prefs_matlab_title_text)));
		this.matlabPanel.add(this.matlabStatus);
		add(this.matlabPanel, BorderLayout.SOUTH);

		// Any edit of either path rereads both files, so the table and the MATLAB status always
		// match the current text.
		final DocumentListener refresher = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { refreshPages(); }
			public void removeUpdate(DocumentEvent e) { refreshPages(); }
			public void changedUpdate(DocumentEvent e) { refreshPages(); }
		};
		this.iniPathField.getDocument().addDocumentListener(refresher);
		this.matlabPathField.getDocument().addDocumentListener(refresher);
		// The ini field and table follow the ini checkbox from the start. refreshPages runs once
		// so the default files are shown before any edit.
		setIniComponentsEnabled(this.iniEnabledBox.isSelected());
		refreshPages();
	}

	/** The folder the previous major version kept its preferences in. */
	public static File getUserDataDir() {
		final File current = SimMerge.getAppDataDir();
		// The folder is a sibling of the current data folder, and its name depends on the
		// platform.
		return Platform.isWindows() ? new File(current.getParentFile(), "SimDiff 3") : new File(current.getParentFile(), ".simdiff3");
	}

	public static boolean isExistingFile(final File file) {
		// Null, a directory or a missing path all count as absent.
		return file != null && file.isFile();
	}

	/** True if the value is one the current preferences know under that key and can read. */
	public static boolean isValidPropertyValue(final String key, final String value) {
		final Setting setting = SimDiffPreferences.getInstance().findSetting(key);
		if (setting == null || value == null) {
			return false;
		}
		// Any exception from the converter, not just a parse error, makes the value invalid.
		try {
			setting.getConverter().parse(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** True if the previous version left a file to import. */
	public static boolean hasImportableFiles() {
		final File dataDir = getUserDataDir();
		return isExistingFile(new File(dataDir, INI_FILE_NAME)) || isExistingFile(new File(dataDir, MATLAB_FILE_NAME));
	}

	void setIniComponentsEnabled(final boolean enabled) {
		this.iniPathField.setEnabled(enabled);
		this.table.setEnabled(enabled);
	}

	/** Reads the chosen files again and shows what they hold. */
	void refreshPages() {
		final File iniFile = new File(this.iniPathField.getText());
		// The table is always given a map. It is empty when the ini import is off, the file is
		// missing or reading fails, because entries is replaced only on a successful read.
		Map entries = new LinkedHashMap();
		if (this.iniEnabledBox.isSelected() && isExistingFile(iniFile)) {
			try {
				entries = IniConfig.readValues(iniFile);
				// The version key is removed so it is never offered as a setting to import.
				entries.remove(IniConfig.VERSION_KEY);
			} catch (IOException e) {
				LOG.warn("Unable to read " + iniFile, e);
			}
		}
		this.tableModel.setEntries(entries);

		// Cleared first so that a disabled or missing file leaves getMatlabData null, never the
		// data of an earlier path.
		this.matlabData = null;
		final File matlabFile = new File(this.matlabPathField.getText());
		if (!this.matlabEnabledBox.isSelected()) {
			this.matlabStatus.setText("");
		} else if (!isExistingFile(matlabFile)) {
			this.matlabStatus.setText(LocalizedMessages.getMessage(MessageKey.import_prefs_file_missing_warning));
		} else {
			final MatlabInstallations old = new MatlabInstallations(matlabFile);
			old.load();
			this.matlabData = old.getInstallations();
			this.matlabStatus.setText(LocalizedMessages.getMessage(MessageKey.import_prefs_matlab_status_text));
		}
	}

	/** The settings the user kept checked, or null if the ini file is not imported. */
	public Map getIniData() {
		// The checkbox is read at call time, not when the file was read.
		return this.iniEnabledBox.isSelected() ? this.tableModel.getCheckedEntries() : null;
	}

	/** The MATLAB installations of the old file, or null if it is not imported. */
	public List getMatlabData() {
		return this.matlabData;
	}
}
