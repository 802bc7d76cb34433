/*
 * Confirms the language dialog and then disposes it, so a later getSelectedLanguage returns the
 * chosen language instead of null.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jaltalio.IconLoader;
import jaltalio.LanguageSetting;
import jaltalio.LocalizedMessages;
import jaltalio.SimDiffPreferences;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A dialog box to select the language manually.
 */
@SuppressWarnings("serial")
public class LanguageDialog extends JDialog {

	/**
	 * Parallel to languageNames: entry i of one is shown with entry i of the other, so reordering
	 * one array means reordering both.
	 */
	private static final LanguageSetting[] languages = {LanguageSetting.Autodetect, LanguageSetting.English, LanguageSetting.Japanese, LanguageSetting.German};
	/**
	 * Looked up once when the class loads, so the labels stay in whatever locale was active then,
	 * even if the language changes afterwards.
	 */
	private static final String[] languageNames = {LocalizedMessages.getMessage(MessageKey.autodetect_bilingual), 
										LocalizedMessages.getMessage(MessageKey.english), 
										LocalizedMessages.getMessage(MessageKey.japanese), 
										LocalizedMessages.getMessage(MessageKey.german)};

	/**
	 * Set only by LanguageOkListener; closing with Cancel or the window button leaves it false.
	 */
	boolean confirmed = false;
	/**
	 * Changes on each radio click even before OK, so it can differ from the stored preference
	 * while the dialog is open.
	 */
	LanguageSetting selectedLanguage;

	public LanguageDialog(final Window aParent) {
		super(aParent, "SimDiff 4", Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Guards the index pairing used in createLanguagePanel; with four entries in each array it
		// passes as written.
		if (languages.length != languageNames.length) throw new RuntimeException("Programming Error - array lengths dont match"); 
		// Read before createLanguagePanel runs because the radio buttons use it to decide which
		// one starts selected.
		selectedLanguage = LanguageSetting.fromNameOrAutodetect((String) SimDiffPreferences.getInstance().localeOption.getValue());

		getContentPane().setLayout(new BorderLayout(5,5));

		getContentPane().add(createLanguagePanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		setIconImages(Arrays.asList(IconLoader.loadIcon("globe_16.png").getImage(), IconLoader.loadIcon("globe_32.png").getImage()));
		setMinimumSize(new Dimension(350, 200));
		pack();
		setResizable(false);
	}

	/**
	 * Builds a bold label and then an indented column of radio buttons, one per language. The
	 * buttons share a ButtonGroup, so picking one clears the others.
	 */
	private JComponent createLanguagePanel() {
		JPanel result = new JPanel(new GridBagLayout());
		result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel label = new JLabel(LocalizedMessages.getMessage(MessageKey.select_language_for_simmerge));
		IconLoader.applyLabelStyle(label, Font.BOLD);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		result.add(label, gbc);
		gbc = new GridBagConstraints();
		// Glue with weight 1 soaks up extra width and ends the row, which keeps the label on the
		// left.
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		result.add(Box.createHorizontalGlue(), gbc);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		result.add(Box.createVerticalStrut(5), gbc);
		JPanel radioButtonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.weighty = 1.0;
		// A 16-pixel strut spanning every row indents the whole radio column.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		radioButtonPanel.add(Box.createHorizontalStrut(16), gbc);
		ButtonGroup rbbg = new ButtonGroup();
		for(int i = 0; i < languages.length; ++i) {
			final LanguageSetting ls = languages[i];
			// Starts selected only when its language equals the preference; for example a stored
			// German setting preselects the fourth button.
			JRadioButton radioButton = new JRadioButton(languageNames[i], ls.equals(selectedLanguage));
			rbbg.add(radioButton);
			// Each button gets its own listener holding its language, so a click only has to copy
			// that value into selectedLanguage.
			radioButton.addActionListener(new LanguageSelectListener(this, ls));
			gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			radioButtonPanel.add(radioButton, gbc);
			gbc = new GridBagConstraints();
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			radioButtonPanel.add(Box.createHorizontalGlue(), gbc);
		}
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		result.add(radioButtonPanel, gbc);
		gbc = new GridBagConstraints();
		// Vertical glue with weight 1 takes the spare height, which keeps the content at the top
		// of the minimum-sized dialog.
		gbc.weighty = 1.0;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		result.add(Box.createVerticalGlue(), gbc);
		return result;
	}

	private JComponent createButtonPanel() {
		final JButton btnOK = new JButton(LocalizedMessages.getMessage(ComponentMessages.ok));
		// Makes Enter trigger OK, which confirms whichever language is currently selected.
		getRootPane().setDefaultButton(btnOK);
		IconLoader.applyButtonStyle(btnOK);
		btnOK.addActionListener(new LanguageOkListener(this));
		final JButton btnCancel = new JButton(LocalizedMessages.getMessage(ComponentMessages.cancel));
		IconLoader.applyButtonStyle(btnCancel);
		btnCancel.addActionListener(new LanguageCancelListener(this));
		JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		result.add(btnOK);
		result.add(btnCancel);
		return result;
	}

	/**
	 * Get the result of this dialog, or null if the user canceled
	 */
	public LanguageSetting getSelectedLanguage() {
		// Returns null after a cancel even if a radio button was clicked, because only confirmed
		// decides whether the selection counts.
		return confirmed ? selectedLanguage : null;
	}
}
