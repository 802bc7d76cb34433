/*
 * Preferences page for auditing settings: the user name, the autofill-user-and-date flag and the
 * action for unsaved auditing data. Every edit of these controls reaches fireChanged through the
 * small listener classes. load and resetToDefaults fill the controls from the SimDiffPreferences
 * singleton, and save writes them back. save ends by calling load, so after a save the controls
 * show what was read back from the preferences. isAvailable refuses the page while the user name
 * is empty.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AuditingWorkflowPanel extends PreferencesGroup {
	final JTextField userNameField;
	private final JButton systemNameButton;
	private final ButtonGroup unsavedGroup;
	private final JRadioButton saveRadio;
	private final JRadioButton discardRadio;
	private final JRadioButton askRadio;
	private final JCheckBox autofillCheck;
	
	private AbstractAction systemNameAction;
	/**
	 * Created during field initialization, before the constructor body runs, so it exists when the
	 * radios and checkbox register it.
	 */
	private ActionListener updateListener = new AuditingUpdateListener(this);
	
	public AuditingWorkflowPanel() {
		super(LocalizedMessages.getMessage(MessageKey.auditing_workflow_pref_group_name));

		JPanel panel = getContentPanel();
		panel.setLayout(new GridBagLayout());
		
		userNameField = new JTextField();
		// Any insertion or removal in the name field calls fireChanged, including the setText
		// calls made by load, resetToDefaults and the system name button.
		userNameField.getDocument().addDocumentListener(new UserNameDocumentListener(this));
		JLabel userLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.auditing_workflow_username_label));
		String tooltip = LocalizedMessages.getMessage(MessageKey.auditing_workflow_username_tooltip);
		userNameField.setToolTipText(tooltip);
		userLabel.setToolTipText(tooltip);
		
		
		// set system name button
		systemNameAction = new SystemNameAction(this, LocalizedMessages.getMessage(MessageKey.auditing_pref_user_name_system));
		
		// The button runs SystemNameAction, which puts the preference's default user name into the
		// field.
		systemNameButton = new JButton(systemNameAction);
		
		// The group keeps at most one of the three unsaved-data radios selected; none is selected
		// until load or resetToDefaults picks one.
		unsavedGroup = new ButtonGroup();
		saveRadio = new JRadioButton(LocalizedMessages.getMessage(MessageKey.auditing_workflow_unsaved_data_save));
		discardRadio = new JRadioButton(LocalizedMessages.getMessage(MessageKey.auditing_workflow_unsaved_data_discard));
		askRadio = new JRadioButton(LocalizedMessages.getMessage(MessageKey.auditing_workflow_unsaved_data_ask));
		unsavedGroup.add(saveRadio);
		unsavedGroup.add(discardRadio);
		unsavedGroup.add(askRadio);
		
		saveRadio.addActionListener(updateListener);
		discardRadio.addActionListener(updateListener);
		askRadio.addActionListener(updateListener);
		
		autofillCheck = new JCheckBox(LocalizedMessages.getMessage(MessageKey.auditing_workflow_autofill_user_date));
		autofillCheck.addActionListener(updateListener);
		

		// First row: the label, then the field with RELATIVE width and weightx 1 so it takes the
		// spare width, then the button, which ends the row with REMAINDER.
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets.right = 5;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(userLabel, gc);
		
		gc = new GridBagConstraints();
		gc.insets.right = 5;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.RELATIVE;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(userNameField, gc);
		
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(systemNameButton, gc);
		
		// autofill 
		gc = new GridBagConstraints();
		// From here each component ends its own row with REMAINDER, stacking the checkbox, the
		// caption and the three radios; the 10-pixel top insets separate the groups.
		gc.insets.top = 10;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(autofillCheck, gc);
		
		// title for unsaved data options
		JLabel unsavedDataLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.auditing_workflow_unsaved_data_label));
		gc = new GridBagConstraints();
		gc.insets.top = 10;
		gc.insets.bottom = 5;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(unsavedDataLabel, gc);
		
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(saveRadio, gc);

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(discardRadio, gc);

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;		
		gc.weightx = 1;
		panel.add(askRadio, gc);
	}
	
	@Override
	public void save() {
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		prefs.auditingUserName.set(userNameField.getText());
		prefs.auditingAutofillUserDate.set(autofillCheck.isSelected());
		// If no radio is selected, the stored unsaved-data action is left as it was.
		if (saveRadio.isSelected()) {
			prefs.unsavedAuditingDataAction.set(UnsavedDataAction.SAVE.name());
		} else if (discardRadio.isSelected()) {
			prefs.unsavedAuditingDataAction.set(UnsavedDataAction.DISCARD.name());
		} else if (askRadio.isSelected()) {
			prefs.unsavedAuditingDataAction.set(UnsavedDataAction.ASK.name());
		}
		// Reloading shows the values as they are read back from the preferences.
		load();
	}
	
	@Override
	public void load() {
		// Defaults go in first, then each of the three controls is overwritten below with its
		// stored value.
		resetToDefaults();
		
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		userNameField.setText((String)prefs.auditingUserName.get());

		autofillCheck.setSelected((Boolean)prefs.auditingAutofillUserDate.get());
		// parse needs the stored text to be exactly SAVE, DISCARD or ASK; any other text makes
		// Enum.valueOf throw.
		selectUnsavedOption(UnsavedDataAction.parse((String)prefs.unsavedAuditingDataAction.get()));
		
		focusUserName();
	}

	private void focusUserName() {
		// Passes the name field to TextUndoSupport.forComponent; load calls this after every fill.
		TextUndoSupport.forComponent(userNameField);
	}

	@Override
	public void resetToDefaults() {
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		// Fills the controls from each preference's default value without storing anything.
		userNameField.setText((String)prefs.auditingUserName.getDefaultValue());
		autofillCheck.setSelected((Boolean)prefs.auditingAutofillUserDate.getDefaultValue());
		selectUnsavedOption(UnsavedDataAction.parse((String)prefs.unsavedAuditingDataAction.getDefaultValue()));
	}
	
	/**
	 * The ASK branch also serves as the default; selecting a model through the group deselects the
	 * other two radios.
	 */
	private void selectUnsavedOption(UnsavedDataAction option) {
		switch (option) {
		case SAVE:
			unsavedGroup.setSelected(saveRadio.getModel(), true);
			break;
		case DISCARD:
			unsavedGroup.setSelected(discardRadio.getModel(), true);
			break;
		case ASK:
		default:
			unsavedGroup.setSelected(askRadio.getModel(), true);
			break;
		}
	}
	
	@Override
	protected void registerBindings() {
		// nothing to do so far
	}

	@Override
	public boolean isAvailable() {
		// An empty name fails: an error dialog is shown over the field and false is returned.
		if (userNameField.getText() != null && !userNameField.getText().isEmpty()) {
			return true;
		} else {
			JOptionPane.showMessageDialog(userNameField, LocalizedMessages.getMessage(MessageKey.auditing_pref_user_name_empty), 
					LocalizedMessages.getMessage(MessageKey.auditing_preferences_title), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
