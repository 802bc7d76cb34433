/*
 * Builds the backup preferences group. It has a checkbox that turns model backups on, a location
 * row with a text field and a folder browse button, and a lifespan row where a number field sits
 * inside a localized sentence. Package-level listener classes call back into updateEnabled and
 * fireChanged when the checkbox or either text field changes. load resets the controls to defaults
 * and then fills them from SimDiffPreferences, and save writes them back. registerBindings pairs
 * each preference key with its control, once the constructor has built them all.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Preferences group that binds the model backup preferences to the UI and vice versa.
 * 
 */
public class BackupPreferencesPanel extends PreferencesGroup {

    private JCheckBox backupCheckbox;

    private JLabel lifespanPrefixLabel;

    private JTextField lifespanField;

    private JLabel lifespanSuffixLabel;

    private JLabel locationLabel;

    /**
     * Field for entry of backup directory.
     */
    JTextField locationField;

    private JButton browseButton;

    /**
     * Zero counts as valid, so save accepts a lifespan of 0; only values below 0 are rejected.
     */
    static boolean isNonNegative(final int integer) {
        return integer >= 0;
    }

    public BackupPreferencesPanel() {
        super(LocalizedMessages.getMessage(MessageKey.prefgroup_backup_title));
        getContentPanel().setLayout(new GridBagLayout());

        backupCheckbox =
            new JCheckBox(LocalizedMessages.getMessage(MessageKey.prefgroup_backup_target_backup_chkbox));
        backupCheckbox.addActionListener(new BackupCheckboxListener(this));
        backupCheckbox.setToolTipText(LocalizedMessages.formatMessage2(
                MessageKey.prefgroup_backup_target_backup_chkbox_tooltip,
                "My Documents\\Acme\\SimDiff 4\\Model backups"));

        // Build the location row
        JPanel locationRow = new JPanel(new GridBagLayout());
        locationRow.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_target_backup_location));

        locationLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_target_backup_location));

        // The sample text gives the field a width, that preferred size is then frozen, and the
        // text is cleared; without the freeze the empty field would size itself to no content.
        locationField = new JTextField("C:\\"); //$NON-NLS-1$
        locationField.setPreferredSize(locationField.getPreferredSize());
        locationField.setText(""); //$NON-NLS-1$
        locationField.getDocument().addDocumentListener(new BackupDocumentListener(this));

        browseButton = new JButton(IconLoader.loadIcon("openFolder.gif")); // $NON-NLS-1$
        // A fixed size replaces the preferred size the button would get from its icon and margins.
        browseButton.setPreferredSize(new Dimension(28, 22));
        browseButton.addActionListener(new BrowseFolderListener(this));

        // Build the lifespan row
        JPanel lifespanRow = new JPanel(new GridBagLayout());
        lifespanRow.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_target_backup_lifespan));

        // The label is split around its placeholder so the text field can sit between the two parts.
        String lifespanFmt = LocalizedMessages.getMessage(MessageKey.lbl_target_backup_lifespan);
        // Splitting on any {n} placeholder turns, for example, "Keep backups for {0} days" into
        // "Keep backups for " and " days". String.split drops trailing empty parts, so a
        // placeholder at the very end yields only one part.
        String[] lifespanFmtParts = lifespanFmt.split("\\{\\d+\\}"); //$NON-NLS-1$
        // The localized format must hold exactly one placeholder followed by some text; otherwise
        // the panel cannot be constructed at all.
        if (lifespanFmtParts.length != 2) throw new RuntimeException(
            "Backup lifespan label string could not be split properly"); // $NON-NLS-1$
        lifespanPrefixLabel = new JLabel(lifespanFmtParts[0]);

        // Same sizing trick as the location field, with a four-digit sample so the field is wide
        // enough for four digits.
        lifespanField = new JTextField("1234"); //$NON-NLS-1$
        lifespanField.setPreferredSize(lifespanField.getPreferredSize());
        lifespanField.setText(""); //$NON-NLS-1$
        // Only signals a change here; the text is checked as a number in save.
        lifespanField.getDocument().addDocumentListener(new BackupLifespanListener(this));


        lifespanSuffixLabel = new JLabel(lifespanFmtParts[1]);

        backupCheckbox.addChangeListener(new DiffChangeListener(this));

        GridBagConstraints gbc = new GridBagConstraints();

        // Pack the location row
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        locationRow.add(locationLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        // Only the location field takes spare width in its row, so the label and the browse button
        // keep their natural size.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        locationRow.add(locationField, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        locationRow.add(browseButton, gbc);

        // Pack the lifespan row
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        lifespanRow.add(lifespanPrefixLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        lifespanRow.add(lifespanField, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        lifespanRow.add(lifespanSuffixLabel, gbc);

        // Glue with weight 1 absorbs the row's extra width, keeping prefix, field and suffix
        // packed together at the left.
        gbc = new GridBagConstraints(); // to add some space
        gbc.weightx = 1.0;
        lifespanRow.add(Box.createHorizontalGlue(), gbc);

        // Now add all the elements of the panel
        gbc = new GridBagConstraints();
        // REMAINDER gives the checkbox a grid line of its own above both rows.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST; // LEFT
        getContentPanel().add(backupCheckbox, gbc);

        gbc = new GridBagConstraints();
        // A 24-pixel strut in column 0, two rows tall, indents both the location row and the
        // lifespan row beneath the checkbox.
        gbc.gridx = 0;
        gbc.gridheight = 2;
        getContentPanel().add(Box.createHorizontalStrut(24), gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST; // TOP
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPanel().add(locationRow, gbc);

        gbc = new GridBagConstraints();
        // Placed in column 1, next to the strut, so it starts at the same indent as the location
        // row.
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; // TOP;
        getContentPanel().add(lifespanRow, gbc);

        gbc = new GridBagConstraints();
        // Takes leftover width on the lifespan line so the lifespan row stays at its preferred
        // width.
        gbc.weightx = 1.0;
        getContentPanel().add(Box.createHorizontalGlue(), gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Vertical glue with weighty 1 across the full width takes the extra height, pushing all
        // controls to the top.
        gbc.weighty = 1.0;
        getContentPanel().add(Box.createVerticalGlue(), gbc);

        // Called last because the bindings refer to the checkbox and both text fields, which must
        // already exist.
        registerBindings();
    }


    /**
     * A Change in the UI, enable or disable the Model Back Up rows correspondingly
     */
    final void updateEnabled() {
        // Only the dependent rows follow the checkbox; the checkbox itself is left enabled.
        boolean enable = backupCheckbox.isSelected();
        locationLabel.setEnabled(enable);
        locationField.setEnabled(enable);
        browseButton.setEnabled(enable);
        lifespanPrefixLabel.setEnabled(enable);
        lifespanField.setEnabled(enable);
        lifespanSuffixLabel.setEnabled(enable);
    }

    @Override
    public void save() {
        // Checkbox and location are stored without checks; an empty location field becomes a File
        // with an empty path.
        SimDiffPreferences.getInstance().backupTargetModel.setValue(Boolean.valueOf(backupCheckbox
                .isSelected()));

        SimDiffPreferences.getInstance().backupLocation.setValue(new File(locationField.getText()));

        Integer lifespanValue = null;
        // Non-numeric text such as "abc" makes parseInt throw, which is caught, so lifespanValue
        // stays null.
        try {
            lifespanValue = Integer.parseInt(lifespanField.getText());
        } catch (NumberFormatException ex) {
            // Ignore.
        }

        // Invalid input is not stored. For "-5" or "abc" the field is reset to the current stored
        // lifetime, say 30, while the checkbox and location values above are still saved.
        if (lifespanValue != null && isNonNegative(lifespanValue.intValue())) {
            SimDiffPreferences.getInstance().backupLifetime.setValue(lifespanValue);
        } else {
            lifespanField.setText(((Integer) SimDiffPreferences.getInstance().backupLifetime.getValue())
                    .toString());
        }

    }

    /**
     * Loads current settings from the preferences dictionary
     * @see PreferencesGroup#load()
     */
    @Override
    public void load() {
        resetToDefaults();

        // setSelected fires no ActionEvent, so BackupCheckboxListener does not run and the row
        // enablement is not refreshed by this call.
        backupCheckbox.setSelected(((Boolean) SimDiffPreferences.getInstance().backupTargetModel.getValue())
                .booleanValue());

        locationField.setText(FileUtil
                .pathOf((File) SimDiffPreferences.getInstance().backupLocation.getValue()));
        lifespanField.setText(((Integer) SimDiffPreferences.getInstance().backupLifetime.getValue())
                .toString());
        refreshFields();
    }

    /**
     * Update undo support of the text fields after their text was set.
     */
    private void refreshFields() {
        TextUndoSupport.forComponent(locationField);
        TextUndoSupport.forComponent(lifespanField);
    }

    @Override
    public void resetToDefaults() {
        // Reads getDefaultValue rather than getValue and, like load, does not call updateEnabled.
        backupCheckbox.setSelected(((Boolean) SimDiffPreferences.getInstance().backupTargetModel
                .getDefaultValue()).booleanValue());
        locationField
                .setText(FileUtil.pathOf((File) SimDiffPreferences.getInstance().backupLocation.getDefaultValue()));
        lifespanField.setText(((Integer) SimDiffPreferences.getInstance().backupLifetime.getDefaultValue())
                .toString());
    }


    @Override
    protected void registerBindings() {
        // The lifespan field uses the text converter, like the location field, since it holds its
        // number as text.
        register(SimDiffPreferences.getInstance().backupTargetModel.getKey(), backupCheckbox,
                booleanConverter);
        register(SimDiffPreferences.getInstance().backupLocation.getKey(), locationField, textConverter);
        register(SimDiffPreferences.getInstance().backupLifetime.getKey(), lifespanField, textConverter);
    }
}
