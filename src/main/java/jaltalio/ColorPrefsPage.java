/*
 * Lets the user pick background colors for added, deleted and changed members and shows a sample
 * diagram tinted with the current picks. The constructor builds both panels, then gives all three
 * combos one shared listener, so any selection change marks the page changed and redraws the
 * sample. load and resetToDefaults move the combos to stored or default color names. save writes
 * back only the colors that differ from the stored ones and, when the owner is a MergeWindow,
 * refreshes that window.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

	public class ColorPrefsPage extends PreferencesGroup {

		/**
		 * <tt>JComboBox</tt> used to pick the background color for added members.
		 */
		private ColorComboBox addedCombo;

		/**
		 * <tt>JComboBox</tt> used to pick the background color for deleted members.
		 */
		private ColorComboBox deletedCombo;

		/**
		 * <tt>JComboBox</tt> used to pick the background color for changed members.
		 */
		private ColorComboBox changedCombo;

		/**
		 * Base image of the sample diagram.
		 */
		private static final String SAMPLED_ROOT_LEVEL_IAT = "custom_colors_sample.png";

		/**
		 * The owner parent component for this dialog. Used to refresh the graph/panels
		 * after the user has modified the colors.
		 */
		private final Window owner;

		/**
		 * The label is created at field initialization, before the constructor body runs, so
		 * createSamplePanel can add it before any icon exists; updateSample replaces its icon on
		 * each redraw.
		 */
		private final JLabel sampleLabel = new JLabel();

		/**
		 * Creates a new <tt>ColorPrefsPage</tt> instance.
		 */
		public ColorPrefsPage(Window owner) {
			super(LocalizedMessages.getMessage(MessageKey.prefgroup_colors_title));
			this.owner = owner;

			// createComboPanel must run before the listener wiring, updateSample and
			// registerBindings below, because it assigns the three combo fields they dereference.
			getContentPanel().setLayout(new GridBagLayout());
			JPanel leftPanel = createComboPanel();
			JPanel rightPanel = createSamplePanel();

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.LINE_START;
			getContentPanel().add(leftPanel, constraints);

			constraints = new GridBagConstraints();
			// REMAINDER closes the row after the sample panel, and weightx 1.0 gives it all spare
			// width, so CENTER keeps the diagram centered as the page widens.
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			getContentPanel().add(rightPanel, constraints);

			// A single listener serves all three combos; it calls fireChanged and updateSample, so
			// it does not need to know which combo fired.
			ColorChangeListener changeListener = new ColorChangeListener(this);

			addedCombo.addItemListener(changeListener);
			deletedCombo.addItemListener(changeListener);
			changedCombo.addItemListener(changeListener);

			// A JComboBox built from a non-empty array selects its first item, so this first
			// sample shows the first TagColor for all three kinds until a selection is set.
			updateSample();
			registerBindings();
		}

		/*
		 * EFFECTS: creates the panel showing the sample diagram and its caption.
		 */
		private JPanel createSamplePanel() {
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			JLabel lbl;

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			panel.add(sampleLabel, constraints);

			lbl = new JLabel(LocalizedMessages.getMessage(MessageKey.prefgroup_colors_sample_diagram));
			constraints = new GridBagConstraints();
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			panel.add(lbl, constraints);

			return panel;
		}

		/**
		 * Tints three overlay images with the selected colors and puts them in one CompositeIcon,
		 * with the base image first in the array, followed by added, deleted and changed; loadIcon
		 * is called for every image on each call.
		 */
		final void updateSample() {
			ImageIcon added = createIcon("added", addedCombo.getSelection().getColor());
			ImageIcon deleted = createIcon("deleted", deletedCombo.getSelection().getColor());
			ImageIcon changed = createIcon("changed", changedCombo.getSelection().getColor());
			sampleLabel.setIcon(new CompositeIcon(new Icon[]{IconLoader.loadIcon(SAMPLED_ROOT_LEVEL_IAT), added, deleted, changed}));
		}

		private ImageIcon createIcon(String name, Color color) {
			// The kind is built into the file name, so "added" gives
			// custom_colors_sample_added.png; the producer returned by IconLoader.tint becomes a
			// new Image through the default Toolkit.
			ImageIcon icon = IconLoader.loadIcon("custom_colors_sample_" + name + ".png");
			return new ImageIcon(Toolkit.getDefaultToolkit().createImage(IconLoader.tint(icon.getImage().getSource(), color)));
		}

		/*
		 * EFFECTS: creates the panel with the labels and combo boxes for selecting
		 * colors.
		 */
		private JPanel createComboPanel() {
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			JLabel lbl;

			lbl = new JLabel(LocalizedMessages.getMessage(MessageKey.prefgroup_colors_added_element));
			JLabel addedElementLabel = lbl;
			lbl = new JLabel(LocalizedMessages.getMessage(MessageKey.prefgroup_colors_deleted_element));
			JLabel deletedElementLabel = lbl;
			lbl = new JLabel(LocalizedMessages.getMessage(MessageKey.prefgroup_colors_changed_element));
			JLabel changedElementLabel = lbl;

			addedCombo = new ColorComboBox();
			deletedCombo = new ColorComboBox();
			changedCombo = new ColorComboBox();

			/* add tool tip text to each combo box */
			addedCombo.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_pref_colors_additions));
			deletedCombo.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_pref_colors_deletions));
			changedCombo.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_pref_colors_changes));

			// Each row holds a label with a 5-pixel right gap and then a combo whose REMAINDER
			// width closes the row; every row but the last also has a 5-pixel bottom gap.
			GridBagConstraints constraints;

			constraints = new GridBagConstraints();
			constraints.insets = new Insets(0, 0, 5, 5);
			constraints.anchor = GridBagConstraints.LINE_START;
			panel.add(addedElementLabel, constraints);

			constraints = new GridBagConstraints();
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			constraints.insets = new Insets(0, 0, 5, 0);
			panel.add(addedCombo, constraints);

			constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			constraints.insets = new Insets(0, 0, 5, 5);
			// The second and third labels pin gridx 0 and their own gridy so each starts a new row
			// in the first column; the first label uses the default relative placement.
			constraints.gridx = 0;
			constraints.gridy = 1;
			panel.add(deletedElementLabel, constraints);

			constraints = new GridBagConstraints();
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			constraints.insets = new Insets(0, 0, 5, 0);
			panel.add(deletedCombo, constraints);

			constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridx = 0;
			constraints.gridy = 2;
			panel.add(changedElementLabel, constraints);

			constraints = new GridBagConstraints();
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			panel.add(changedCombo, constraints);

			return panel;
		}

		@Override
		public void save() {
			SimDiffPreferences prefs = SimDiffPreferences.getInstance();

			ViewSettings viewSettings = ViewSettings.getInstance();
			ColorScheme scheme = ColorScheme.getInstance();

			// Each block below compares the stored color name with the name of the selected
			// constant and acts only on a mismatch: it stores the new name, passes the Color from
			// ColorNames to the view settings and updates the color scheme.
			boolean colorSchemeUpdated = false;

			if (!((String) prefs.blockAddedBGColor.getValue()).equals(addedCombo.getSelection().name())) {
				colorSchemeUpdated = true;
				String selectedColor = addedCombo.getSelection().name();
				prefs.blockAddedBGColor.setValue(selectedColor);
				// Added colors go to applyToBase, deleted ones to applyToTarget and changed ones
				// to applyToContrib.
				viewSettings.applyToBase(ColorNames.toColor(selectedColor));
				scheme.setAddedColor(selectedColor);		
			}

			if (!((String) prefs.blockDeletedBGColor.getValue()).equals(deletedCombo.getSelection().name())) {
				colorSchemeUpdated = true;
				String selectedColor = deletedCombo.getSelection().name();
				prefs.blockDeletedBGColor.setValue(selectedColor);
				viewSettings.applyToTarget(ColorNames.toColor(selectedColor));
				scheme.setDeletedColor(selectedColor);
			}

			if (!((String) prefs.blockChangedBGColor.getValue()).equals(changedCombo.getSelection().name())) {
				colorSchemeUpdated = true;
				String selectedColor = changedCombo.getSelection().name();
				prefs.blockChangedBGColor.setValue(selectedColor);
				viewSettings.applyToContrib(ColorNames.toColor(selectedColor));
				scheme.setChangedColor(selectedColor);
			}

			// The refresh runs once, after all three checks, and only when at least one color
			// changed and the owner is a MergeWindow; any other owner gets only the stored values.
			if (colorSchemeUpdated && owner instanceof MergeWindow) {
				MergeWindow mergeWindow = (MergeWindow) owner;

				// Highlight colors are cleared after the refresh, and models are highlighted again
				// only when the colorHiliteModels preference is on.
				mergeWindow.refreshAfterMerge((List<MergeNode2>) null);
				mergeWindow.getActionController().clearHiliteColors();

				if (prefs.colorHiliteModels.getValue()) {
					mergeWindow.getActionController().hiliteModels(true);
				}
			}
		}

		@Override
		public void load() {
			// Defaults are applied first and then replaced by the stored names; each setSelection
			// that changes a combo's item fires the shared listener, which marks the page changed
			// and redraws the sample.
			resetToDefaults();

			// Set added color
			String addedColorName = (String) SimDiffPreferences.getInstance().blockAddedBGColor.getValue();
			addedCombo.setSelection(TagColor.fromName(addedColorName));

			// Set deleted color
			String deletedColorName = (String) SimDiffPreferences.getInstance().blockDeletedBGColor.getValue();
			deletedCombo.setSelection(TagColor.fromName(deletedColorName));

			// Set changed color
			String changedColorName = (String) SimDiffPreferences.getInstance().blockChangedBGColor.getValue();
			changedCombo.setSelection(TagColor.fromName(changedColorName));
		}

		@Override
		public void resetToDefaults() {
			// Set default added color
			String addedColorName = (String) SimDiffPreferences.getInstance().blockAddedBGColor.getDefaultValue();
			// Only the default values are read here, and the stored preferences are left as they
			// are.
			addedCombo.setSelection(TagColor.fromName(addedColorName));

			// Set default deleted color
			String deletedColorName = (String) SimDiffPreferences.getInstance().blockDeletedBGColor.getDefaultValue();
			deletedCombo.setSelection(TagColor.fromName(deletedColorName));

			// Set default changed color
			String changedColorName = (String) SimDiffPreferences.getInstance().blockChangedBGColor.getDefaultValue();
			changedCombo.setSelection(TagColor.fromName(changedColorName));
		}

		@Override
		protected void registerBindings() {
			// Each preference key is bound to its combo through the superclass's enumConverter.
			register(SimDiffPreferences.getInstance().blockAddedBGColor.getKey(), addedCombo, enumConverter);
			register(SimDiffPreferences.getInstance().blockDeletedBGColor.getKey(), deletedCombo, enumConverter);
			register(SimDiffPreferences.getInstance().blockChangedBGColor.getKey(), changedCombo, enumConverter);
		}
	}
