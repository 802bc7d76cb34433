/*
 * Lays out the import choices of the owning ImportPrefsPanel on a grid. Each choice takes two
 * rows: a checkbox across three columns, then a label, a path field and a browse button. The
 * checkboxes and fields belong to the panel; this page only places them and attaches actions, so
 * the panel reads their state directly.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The options of the preferences import: which old files to read, the ini settings file and the
 * MATLAB installations file.
 */
@SuppressWarnings("serial")
class ImportOptionsPage extends JPanel {

	final ImportPrefsPanel panel;

	ImportOptionsPage(final ImportPrefsPanel panel) {
		super(new GridBagLayout());
		this.panel = panel;
		addRow(0, panel.iniEnabledBox, MessageKey.import_prefs_ini_enable_label, MessageKey.import_prefs_ini_textfield_label,
				panel.iniPathField, MessageKey.import_prefs_ini_file_filter, "ini");
		// Each addRow call fills two grid rows, so the second choice starts at row 2.
		addRow(2, panel.matlabEnabledBox, MessageKey.import_prefs_matlab_enable_label, MessageKey.import_prefs_matlab_textfield_label,
				panel.matlabPathField, MessageKey.import_prefs_matlab_file_filter, "xml");
	}

	private void addRow(final int row, final JCheckBox box, final MessageKey boxLabel, final MessageKey fieldLabel,
			final JTextField field, final MessageKey filterDesc, final String ext) {
		box.setAction(new ToggleSettingAction(this, LocalizedMessages.getMessage(boxLabel)));
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.LINE_START;
		c.gridy = row;
		c.gridwidth = 3;
		add(box, c);
		// gridx is left at its RELATIVE default, so the label, field and button go into columns 0,
		// 1 and 2 of this row.
		c.gridy = row + 1;
		c.gridwidth = 1;
		add(new JLabel(LocalizedMessages.getMessage(fieldLabel)), c);
		// Only the path field takes extra width; the fill and weight are reset afterwards so the
		// button keeps its preferred size.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(field, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		add(new JButton(new BrowseFileAction(this, field, LocalizedMessages.getMessage(filterDesc), ext)), c);
	}
}
