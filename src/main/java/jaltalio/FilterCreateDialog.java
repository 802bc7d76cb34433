/*
 * Modal dialog that collects a name, a type (Attribute or Element) and a mode (Exclude or Include)
 * for a new filter. The chosen type and mode live in a FilterState. Each radio button's action
 * writes its value into that state, and FilterRadioSync pushes the state back into the buttons,
 * with its updating flag keeping those two paths from feeding each other. createFilter reads the
 * result as a FilterSettings. setFilterType and setFilterMode can fix a value and lock its button
 * group.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class FilterCreateDialog extends ButtonDialog {

	/**
	 * Localized button text for a type; null fails in the switch, and any other unlisted value
	 * raises an AssertionError.
	 */
	static String typeLabel(final FilterType type) {
		switch (type) {
		case Attribute:
			return LocalizedMessages.getMessage(MessageKey.filter_type_attribute);
		case Element:
			return LocalizedMessages.getMessage(MessageKey.filter_type_element);
		default:
			throw new AssertionError("unexpected filter type");
		}
	}

	/**
	 * Localized button text for a mode, handled the same way as typeLabel.
	 */
	static String modeLabel(final FilterMode mode) {
		switch (mode) {
		case Exclude:
			return LocalizedMessages.getMessage(MessageKey.filter_mode_exclude);
		case Include:
			return LocalizedMessages.getMessage(MessageKey.filter_mode_include);
		default:
			throw new AssertionError("unexpected filter mode");
		}
	}

	/**
	 * Starts as Attribute and Exclude; the buttons are brought in line by the syncButtons call in
	 * the constructor.
	 */
	final FilterState state = new FilterState(this);
	/**
	 * Declared before the radio buttons because their actions need it at construction time.
	 */
	private final FilterRadioSync syncer = new FilterRadioSync(this);

	private final JTextField nameField = new JTextField();
	final JRadioButton attributeButton = new JRadioButton(new FilterTypeAction(this.syncer, FilterType.Attribute));
	final JRadioButton elementButton = new JRadioButton(new FilterTypeAction(this.syncer, FilterType.Element));
	final JRadioButton excludeButton = new JRadioButton(new FilterModeAction(this.syncer, FilterMode.Exclude));
	final JRadioButton includeButton = new JRadioButton(new FilterModeAction(this.syncer, FilterMode.Include));
	/**
	 * Groups make the two type buttons and the two mode buttons each mutually exclusive.
	 */
	private ButtonGroup typeGroup = new ButtonGroup();
	private ButtonGroup modeGroup = new ButtonGroup();

	private TextUndoSupport validator;

	public FilterCreateDialog(Window owner) {
		super(owner, LocalizedMessages.getMessage(MessageKey.filter_create_area_title), Dialog.ModalityType.APPLICATION_MODAL);
		this.getHeader().setTitle(LocalizedMessages.getMessage(MessageKey.filter_create_area_title));
		this.getHeader().setDetail(null, LocalizedMessages.getMessage(MessageKey.filter_create_area_msg));

		this.typeGroup.add(this.attributeButton);
		this.typeGroup.add(this.elementButton);
		this.modeGroup.add(this.excludeButton);
		this.modeGroup.add(this.includeButton);
		// Selects the buttons that match the default state, after the groups exist so each
		// selection is exclusive.
		this.syncer.syncButtons();

		this.nameField.setColumns(20);
		this.validator = TextUndoSupport.forComponent(this.nameField);

		this.layoutFields();

		this.nameField.requestFocusInWindow();
	}

	/**
	 * Snapshot of the current controls; the name is taken as typed, including an empty string.
	 */
	public FilterSettings createFilter() {
		return new FilterSettings(this.nameField.getText(), this.state.getType(), this.state.getMode());
	}

	/**
	 * Swaps in the given settings and returns what the dialog held before. For example, a dialog
	 * showing ("A", Attribute, Exclude) given ("B", Element, Include) returns the first triple and
	 * then shows the second.
	 */
	public FilterSettings replaceFilter(final FilterSettings filter) {
		final FilterSettings removedFilter = this.createFilter();
		// Undo is reset after the new name is set.
		this.nameField.setText(filter.name);
		if (this.validator != null) {
			this.validator.reset();
		}
		this.state.setType(filter.type);
		this.state.setMode(filter.mode);
		// The state setters do not touch the buttons, so they are synced here.
		this.syncer.syncButtons();

		return removedFilter;
	}

	/**
	 * A non-null type is stored, shown and then locked. Null only unlocks the group, and the
	 * previously chosen type stays.
	 */
	public void setFilterType(final FilterType newType) {
		if (newType != null) {
			this.state.setType(newType);
			this.syncer.syncButtons();
			IconLoader.setGroupEnabled(this.typeGroup, false);
		} else {
			IconLoader.setGroupEnabled(this.typeGroup, true);
			this.syncer.syncButtons();
		}
	}

	/**
	 * Same pattern as setFilterType, for the mode buttons.
	 */
	public void setFilterMode(final FilterMode newMode) {
		if (newMode != null) {
			this.state.setMode(newMode);
			this.syncer.syncButtons();
			IconLoader.setGroupEnabled(this.modeGroup, false);
		} else {
			IconLoader.setGroupEnabled(this.modeGroup, true);
			this.syncer.syncButtons();
		}
	}

	private void layoutFields() {
		final JPanel top = this.getCenterPanel();
		final JLabel lblName = new JLabel(LocalizedMessages.getMessage(MessageKey.filter_create_lbl_name));
		final JLabel lblType = new JLabel(LocalizedMessages.getMessage(MessageKey.filter_create_lbl_type));
		final JLabel lblMode = new JLabel(LocalizedMessages.getMessage(MessageKey.filter_create_lbl_mode));

		// Labels sit in the first column; the second column grows with the width. wrap ends the
		// type and mode rows.
		top.setLayout(new MigLayout("fillx", "[][grow,fill]"));
		top.add(lblName);
		top.add(this.nameField, "span");
		top.add(lblType);
		top.add(this.attributeButton);
		top.add(this.elementButton, "wrap");
		top.add(lblMode);
		top.add(this.excludeButton);
		top.add(this.includeButton, "wrap");
	}

}
