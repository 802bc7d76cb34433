/*
 * Builds a modal dialog that holds per-side script preset editors above a row of Manage presets,
 * OK, Cancel and Apply buttons. The Apply button's enabled state stands for unsaved changes:
 * closeWithConfirmation reads it to decide whether to ask before closing. The base editor is
 * optional and is skipped when null. The left and right editors must be assigned before
 * collectSettings or saveSettings is called. OK saves and closes, and a window close request goes
 * through closeWithConfirmation.
 */
package jaltalio;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.apache.log4j.Logger;

public class ScriptConfigDialog extends JDialog {
	private static final Logger logger = Logger.getLogger(ScriptConfigDialog.class);

	protected final JPanel contentPanel = new JPanel();
	/**
	 * Starts disabled; closeWithConfirmation treats it being enabled as the sign that changes are
	 * unsaved.
	 */
	final JButton applyButton;

	private final JButton managePresetsButton;

	/**
	 * May be null; every use in this class checks for that, while leftEditor and rightEditor are
	 * used without a check.
	 */
	protected ScriptPresetPanel baseEditor;
	protected ScriptPresetPanel leftEditor;
	protected ScriptPresetPanel rightEditor;

	public ScriptConfigDialog(final StartMergeDialog owner, final String title, final boolean includeAncestor) {
		super(owner, title, true);
		getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.contentPanel, BorderLayout.CENTER);
		this.contentPanel.setLayout(new BoxLayout(this.contentPanel, BoxLayout.Y_AXIS));

		// Closing goes through closeWithConfirmation() instead of closing directly.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogWindowCloseListener2(this));

		final JPanel buttonPane = new JPanel();
		final GroupLayout gl_buttonPane = new GroupLayout(buttonPane);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		final JButton okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.ok));
		// Pressing Enter in the dialog triggers OK, which saves and closes.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new SaveAndCloseListener(this));

		final JButton cancelButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.cancel));

		cancelButton.addActionListener(new CloseDialogListener(this));

		this.applyButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.apply));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ApplyOptionsListener(this));

		this.managePresetsButton = new JButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_manage_presets_button));
		this.managePresetsButton.addActionListener(new OpenSettingsDialogListener(this));

		// Manage presets sits at the left, and an unrelated gap that can grow to Short.MAX_VALUE
		// pushes OK, Cancel and Apply to the right edge.
		gl_buttonPane
				.setHorizontalGroup(gl_buttonPane.createSequentialGroup().addContainerGap().addComponent(managePresetsButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE).addComponent(okButton)
						.addComponent(cancelButton).addComponent(applyButton).addContainerGap());
		gl_buttonPane.setVerticalGroup(gl_buttonPane.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(gl_buttonPane.createParallelGroup().addComponent(managePresetsButton).addComponent(okButton).addComponent(cancelButton)
						.addComponent(applyButton))
				.addContainerGap());

		buttonPane.setLayout(gl_buttonPane);

		// The window is taller, 728 instead of 530, when includeAncestor is true; the width stays
		// 600.
		setSize(600, includeAncestor ? 728 : 530);

	}

	/**
	 * Registers one shared OptionsChangeListener on each present editor and skips a null base
	 * editor; a null left or right editor makes this throw NullPointerException.
	 */
	protected void collectSettings() {
		final OptionsChangeListener optionsChangeListener = new OptionsChangeListener(this);
		if (this.baseEditor != null) {
			this.baseEditor.addChangeListener(optionsChangeListener);
		}
		this.leftEditor.addChangeListener(optionsChangeListener);
		this.rightEditor.addChangeListener(optionsChangeListener);
	}

	/**
	 * Each editor saves under its own MergeSide2, with the base editor first when it is present.
	 */
	final void saveSettings() {
		if (this.baseEditor != null) {
			this.baseEditor.saveSettings(MergeSide2.Base);
		}
		this.leftEditor.saveSettings(MergeSide2.Left);
		this.rightEditor.saveSettings(MergeSide2.Right);
		logger.info("Script configuration options saved.");
	}

	final void closeWithConfirmation() {
		if (this.applyButton.isEnabled()) {
			// Ask whether to save pending changes before closing
			final int confirmResult = JOptionPane.showConfirmDialog(this, LocalizedMessages.getMessage(MessageKey.msg_dlg_confirm_save_changes),
					LocalizedMessages.getMessage(MessageKey.title_dlg_confirm_save_changes), JOptionPane.YES_NO_CANCEL_OPTION);
			// Any result other than YES or NO, including closing the prompt itself
			// (CLOSED_OPTION), returns and leaves the dialog open.
			switch (confirmResult) {
				// JOptionPane.CANCEL_OPTION gets ignored
				default:
					return;
				case JOptionPane.YES_OPTION: {
					saveSettings();
					dispose();
					break;
				}
				case JOptionPane.NO_OPTION: {
					dispose();
					break;
				}
			}
		} else {
			// There are no pending changes, so the dialog closes without a prompt.
			dispose();
		}
	}

}
