/*
 * Builds the report options form as a grid of rows, each laid out by addRow, with every control's
 * starting value read from SimDiffPreferences. The format radio buttons decide which controls can
 * be used: setOptionsEnabled switches the HTML-only check boxes and then recomputes the controls
 * that depend on them. The screenshot, company name, logo and pruning choices count only when
 * their check box is both enabled and ticked, and isInputValid and getReportOptions are built on
 * those queries. setListener must be called before the user can pick HTML, because that radio's
 * action calls the location panel.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Report options of the report dialog: format, language and the HTML-only choices. The values
 * start from the preferences; every change tells the dialog to check the input again.
 */
public class ReportOptionsPanel extends ChangeNotifyingPanel {
	/**
	 * Used only to note a threshold that does not parse.
	 */
	private static final Logger LOG = Logger.getLogger(ReportOptionsPanel.class);

	/**
	 * The location panel, whose file extension follows the chosen format.
	 */
	ReportFileLocationPanel listener;

	private final JRadioButton htmlRadio;
	private final JRadioButton xmlRadio;
	private final JComboBox languageCombo;
	final JCheckBox screenshotsCheck;
	final JCheckBox highlightChangesCheck;
	private final JCheckBox syncCheck;
	private final JCheckBox companyNameCheck;
	private final JTextField companyNameField;
	private final JCheckBox companyLogoCheck;
	final JTextField logoPathField;
	private final JButton browseButton;
	final JCheckBox pruneValuesCheck;
	final JTextField pruneThresholdField;
	private final JCheckBox highlightDiffCheck;
	private final JCheckBox filtersCheck;
	private final JCheckBox auditDataCheck;
	private final JCheckBox[] auditChecks;
	private final JCheckBox groupByTagsCheck;

	public ReportOptionsPanel() {
		super(LocalizedMessages.getMessage(MessageKey.report_options_group));
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		getContentPanel().setLayout(new GridBagLayout());

		// HTML starts selected, which is why the constructor ends by enabling the HTML-only
		// options.
		htmlRadio = new JRadioButton("HTML", true);
		xmlRadio = new JRadioButton("XML");
		ButtonGroup group = new ButtonGroup();
		group.add(htmlRadio);
		group.add(xmlRadio);
		// Switching back to HTML re-enables its options and makes the location panel use the .html
		// extension; listener stays null until setListener runs.
		htmlRadio.addActionListener(e -> {
			setOptionsEnabled(true);
			listener.applyExtension(".html");
		});
		xmlRadio.addActionListener(new ExportXmlAction(this));
		addRow(new JLabel(LocalizedMessages.getMessage(MessageKey.report_option_format)), htmlRadio, xmlRadio);

		languageCombo = new JComboBox(Language.values());
		languageCombo.setRenderer(new LanguageListRenderer(this));
		languageCombo.setSelectedItem(Language.fromCode((String) prefs.reportLanguage.getValue()));
		languageCombo.addActionListener(new ResetAction(this));
		addRow(new JLabel(LocalizedMessages.getMessage(MessageKey.report_language)), languageCombo, null);

		screenshotsCheck = check(MessageKey.report_option_include_screenshots, prefs.htmlScreenshots);
		screenshotsCheck.addActionListener(new ToggleEnableAction(this));
		addRow(screenshotsCheck, null, null);
		highlightChangesCheck = check(MessageKey.action_hilite_changes, prefs.colorHiliteModels);
		highlightChangesCheck.addActionListener(new CloseAction(this));
		addRow(highlightChangesCheck, null, null);
		syncCheck = check(MessageKey.report_option_sync_if_models_changed, prefs.syncBeforeReportGeneration);
		syncCheck.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_sync_if_models_changed));
		syncCheck.addActionListener(new CancelAction(this));
		addRow(syncCheck, null, null);

		companyNameCheck = check(MessageKey.report_option_include_company_name, prefs.includeCompanyNameInReport);
		// The 20 columns set only the preferred width; addRow lets the field grow with the row.
		companyNameField = new JTextField((String) prefs.companyNameForReport.getValue(), 20);
		companyNameField.getDocument().addDocumentListener(new DocumentChangeListener3(this));
		companyNameCheck.addActionListener(new OkAction(this));
		addRow(companyNameCheck, companyNameField, null);

		companyLogoCheck = check(MessageKey.report_option_include_company_logo, prefs.includeCompanyLogoInReport);
		logoPathField = new JTextField((String) prefs.companyLogoForReport.getValue(), 20);
		logoPathField.getDocument().addDocumentListener(new DocumentChangeListener3(this));
		browseButton = new JButton(IconLoader.load("openFolder.gif"));
		browseButton.addActionListener(new BrowseFileAction2(this));
		companyLogoCheck.addActionListener(new OkAction(this));
		addRow(companyLogoCheck, logoPathField, browseButton);

		pruneValuesCheck = check(MessageKey.report_prune_values_first_part, prefs.cutLongValuesInReport);
		pruneValuesCheck.setToolTipText(LocalizedMessages.getMessage(MessageKey.report_prune_values_tooltip));
		// The threshold preference is shown as text whatever its type, and isPruneValid checks it
		// later.
		pruneThresholdField = new JTextField(String.valueOf(prefs.cutLongValuesThreshold.getValue()), 6);
		pruneThresholdField.setToolTipText(LocalizedMessages.getMessage(MessageKey.report_prune_value_threshold_tooltip));
		pruneThresholdField.getDocument().addDocumentListener(new PathDocumentListener(this));
		pruneValuesCheck.addActionListener(new EnableSecondaryAction(this));
		addRow(pruneValuesCheck, pruneThresholdField,
				new JLabel(LocalizedMessages.getMessage(MessageKey.report_prune_values_second_part)));

		highlightDiffCheck = check(MessageKey.report_option_highlight_diff_in_html_report, prefs.highlightAttributeDiffInHtml);
		highlightDiffCheck.setToolTipText(LocalizedMessages.getMessage(MessageKey.report_option_highlight_diff_in_html_report_tooltip));
		highlightDiffCheck.addActionListener(new CloseDialogAction2(this));
		addRow(highlightDiffCheck, null, null);
		filtersCheck = check(MessageKey.report_option_include_applied_filters, prefs.includeAppliedFilters);
		filtersCheck.setToolTipText(LocalizedMessages.getMessage(MessageKey.report_option_include_applied_filters_tooltip));
		filtersCheck.addActionListener(new DismissAction(this));
		addRow(filtersCheck, null, null);

		auditDataCheck = check(MessageKey.report_option_include_audit_data, prefs.includeAuditData);
		auditDataCheck.addActionListener(new ApplyAction(this));
		addRow(auditDataCheck, null, null);
		// Order matters: getReportOptions reads indices 0 to 4 as reviewed, tags, comments, user
		// and timestamp, matching the ReportOptions constructor.
		auditChecks = new JCheckBox[] {
				check(MessageKey.auditing_report_include_reviewed, prefs.includeAuditReviewed),
				check(MessageKey.auditing_report_include_tags, prefs.includeAuditTags),
				check(MessageKey.auditing_report_include_comments, prefs.includeAuditComments),
				check(MessageKey.auditing_report_include_user, prefs.includeAuditUser),
				check(MessageKey.auditing_report_include_timestamp, prefs.includeAuditTimestamp) };
		groupByTagsCheck = check(MessageKey.report_option_include_group_diffs_by_tags, prefs.groupDiffsByTags);
		// The 20-pixel left border indents these rows under the audit data check box; the
		// group-by-tags row below gets the same indent.
		for (int i = 0; i < auditChecks.length; i++) {
			auditChecks[i].setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			auditChecks[i].addActionListener(new SaveSettingsAction(this));
			addRow(auditChecks[i], null, null);
		}
		groupByTagsCheck.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		groupByTagsCheck.addActionListener(new SaveSettingsAction(this));
		addRow(groupByTagsCheck, null, null);

		// Computes every dependent enable state once; before this call those controls keep the
		// Swing default of enabled.
		setOptionsEnabled(true);
	}

	/**
	 * Makes a check box that starts with the preference's value.
	 */
	private static JCheckBox check(MessageKey label, Setting setting) {
		// Unboxes the setting's value, so it must hold a Boolean; a null value would throw
		// NullPointerException here.
		return new JCheckBox(LocalizedMessages.getMessage(label), (Boolean) setting.getValue());
	}

	/**
	 * Up to three cells per row; null cells are left out and the last present cell ends the row
	 * with REMAINDER. For example, addRow(check, null, null) gives one cell spanning the whole
	 * row, while addRow(check, field, button) gives three.
	 */
	private void addRow(JComponent first, JComponent second, JComponent third) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(1, 0, 1, 4);
		gc.gridwidth = (second == null) ? GridBagConstraints.REMAINDER : 1;
		getContentPanel().add(first, gc);
		if (second != null) {
			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			// Only the middle cell stretches: weightx 1 and horizontal fill give it the spare
			// width, so the text fields widen with the dialog.
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			gc.gridwidth = (third == null) ? GridBagConstraints.REMAINDER : 1;
			getContentPanel().add(second, gc);
		}
		if (third != null) {
			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			getContentPanel().add(third, gc);
		}
	}

	public void setListener(ReportFileLocationPanel listener) {
		this.listener = listener;
	}

	public String getFormat() {
		return xmlRadio.isSelected() ? "XML" : "HTML";
	}

	/**
	 * Selects the format without touching the file name; called when the file name changes.
	 */
	public void setFormat(String format) {
		// Any string other than "XML", null included, selects HTML. setSelected fires no action
		// event, so the radio listeners do not run and the options are updated by the direct call
		// below.
		boolean html = !"XML".equals(format);
		(html ? htmlRadio : xmlRadio).setSelected(true);
		setOptionsEnabled(html);
	}

	/**
	 * The HTML-only choices are enabled for HTML and disabled for XML.
	 */
	void setOptionsEnabled(boolean enabled) {
		// The plain enable states are set first because the update calls below read isEnabled of
		// the screenshot, company and audit check boxes; in the reverse order they would act on
		// the old states.
		screenshotsCheck.setEnabled(enabled);
		companyNameCheck.setEnabled(enabled);
		companyLogoCheck.setEnabled(enabled);
		pruneValuesCheck.setEnabled(enabled);
		auditDataCheck.setEnabled(enabled);
		// Dependent controls need their parent both enabled and ticked; e.g. with XML chosen, the
		// highlight-changes box and the threshold field are disabled whatever their parents'
		// ticks.
		highlightChangesCheck.setEnabled(enabled && screenshotsCheck.isSelected());
		pruneThresholdField.setEnabled(enabled && pruneValuesCheck.isSelected());
		updateSyncCheck();
		updateLogoControls();
		updateAuditControls();
		fireStateChanged();
	}

	/**
	 * Synchronising the models first matters when screenshots are taken of them.
	 */
	void updateSyncCheck() {
		// Because this reads isEnabled, choosing XML also disables the sync box even when
		// screenshots stay ticked.
		syncCheck.setEnabled(screenshotsCheck.isEnabled() && screenshotsCheck.isSelected());
	}

	void updateLogoControls() {
		companyNameField.setEnabled(isCompanyNameSelected());
		logoPathField.setEnabled(isCompanyLogoSelected());
		browseButton.setEnabled(isCompanyLogoSelected());
	}

	void updateAuditControls() {
		boolean audit = auditDataCheck.isEnabled() && auditDataCheck.isSelected();
		for (int i = 0; i < auditChecks.length; i++)
			auditChecks[i].setEnabled(audit);
		groupByTagsCheck.setEnabled(audit);
	}

	/**
	 * The last step of each option control's listener: tells the panel's listeners (the report
	 * dialog) that the options changed. The panel itself stays open.
	 */
	void close() {
		fireStateChanged();
	}

	void validateCompanyName() {
		fireStateChanged();
	}

	void validatePruneThreshold() {
		fireStateChanged();
	}

	public boolean isR2006bSelected() {
		// Answers whether screenshots are wanted: the box must be enabled as well as ticked, so
		// with XML this is false.
		return screenshotsCheck.isEnabled() && screenshotsCheck.isSelected();
	}

	public void setR2006bSelected(boolean selected) {
		// setSelected fires no action event, so the controls that depend on the screenshots box
		// are refreshed here by hand.
		screenshotsCheck.setSelected(selected);
		highlightChangesCheck.setEnabled(screenshotsCheck.isEnabled() && selected);
		updateSyncCheck();
	}

	public boolean isCompanyNameSelected() {
		return companyNameCheck.isEnabled() && companyNameCheck.isSelected();
	}

	public boolean hasCompanyNameText() {
		// Text made only of spaces counts as empty.
		return !companyNameField.getText().trim().isEmpty();
	}

	public boolean isCompanyLogoSelected() {
		return companyLogoCheck.isEnabled() && companyLogoCheck.isSelected();
	}

	public boolean isLogoValid() {
		// The trimmed path must name an existing regular file; a directory or a missing file
		// fails.
		return new File(logoPathField.getText().trim()).isFile();
	}

	public boolean isPruneValues() {
		return pruneValuesCheck.isEnabled() && pruneValuesCheck.isSelected();
	}

	public boolean isPruneValid() {
		try {
			// Accepts only integers above zero: "40" passes, "0" and "-3" give false, and "",
			// "4.5" or "abc" throw NumberFormatException and give false.
			return Integer.parseInt(pruneThresholdField.getText().trim()) > 0;
		} catch (NumberFormatException e) {
			LOG.debug("Invalid threshold: " + pruneThresholdField.getText());
			return false;
		}
	}

	@Override
	public boolean isInputValid() {
		// Each test applies only while its option is in force, so with XML, where all three are
		// disabled, the input is valid whatever the fields hold.
		return (!isCompanyLogoSelected() || isLogoValid()) && (!isPruneValues() || isPruneValid())
				&& (!isCompanyNameSelected() || hasCompanyNameText());
	}

	public ReportOptions getReportOptions() {
		boolean html = htmlRadio.isSelected();
		// Audit flags are computed from the format and the tick rather than from the enabled
		// state; with XML, every audit flag in the result is false.
		boolean audit = html && auditDataCheck.isSelected();
		// Arguments follow the ReportOptions constructor order exactly; the company name, logo
		// path and threshold texts are passed trimmed even when their options are off.
		return new ReportOptions(getFormat(),
				isR2006bSelected(),
				html && highlightChangesCheck.isSelected(),
				syncCheck.isSelected(),
				isCompanyNameSelected(),
				companyNameField.getText().trim(),
				isCompanyLogoSelected(),
				logoPathField.getText().trim(),
				isPruneValues(),
				pruneThresholdField.getText().trim(),
				audit,
				highlightDiffCheck.isSelected(),
				filtersCheck.isSelected(),
				audit && auditChecks[0].isSelected(),
				audit && auditChecks[1].isSelected(),
				audit && auditChecks[2].isSelected(),
				audit && auditChecks[3].isSelected(),
				audit && auditChecks[4].isSelected(),
				audit && groupByTagsCheck.isSelected(),
				(Language) languageCombo.getSelectedItem());
	}
}
