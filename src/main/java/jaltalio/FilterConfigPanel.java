/*
 * Edits one Filter2. The panel shows its name, an include or exclude mode and its element-type
 * patterns as text, next to a collapsible list of known names in a split pane. A
 * FilterTextController tracks whether anything changed: it watches the pattern text, and clicks or
 * actions on the mode radio buttons set its dirty flag. setFilter loads a filter and clears that
 * flag. hasPendingEdits and applyEdits then hand the check and the write-back to the controller.
 * Several fields are package-visible so helper classes given this panel can reach them.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FilterConfigPanel extends JPanel {

	final static Logger logger = org.apache.log4j.Logger.getLogger(FilterConfigPanel.class);
	private static Color background = new Color(0x00E0E0E0);

	/**
	 * Shows the loaded filter's name; it is filled only by setFilter.
	 */
	private final JLabel nameValueLabel = new JLabel();
	final JRadioButton includeButton = new JRadioButton(LocalizedMessages.getMessage(MessageKey.attr_filter_apply_mode_include));
	private final JRadioButton excludeButton = new JRadioButton(LocalizedMessages.getMessage(MessageKey.attr_filter_apply_mode_exclude));
	private final ExpandableCardPanel elementTypesPanel = new ExpandableCardPanel();
	/**
	 * Field initializers run in declaration order, so patternArea is still null when the
	 * controller is created. The text area is attached afterwards through listenText in the
	 * constructor.
	 */
	FilterTextController editState = new FilterTextController(this);
	/**
	 * Null until setFilter is first called.
	 */
	Filter2 filter;
	final ReadOnlyTextArea patternArea = new ReadOnlyTextArea();
	/**
	 * Undo support for the pattern text, reset after each load; it is checked for null before use.
	 */
	private TextUndoSupport validator;

	public FilterConfigPanel() {
		super();

		this.editState.listenText(this.patternArea);
		// One listener instance serves both mode buttons.
		final ModeClickListener listener = new ModeClickListener(this);
		this.validator = TextUndoSupport.forComponent(this.patternArea);
		// A mouse click on either mode button marks the panel dirty, even when the mode stays the
		// same. Changes made by keyboard are caught by the action listener below.
		this.includeButton.addMouseListener(listener);
		this.excludeButton.addMouseListener(listener);
		// Sets the flag directly on the controller, while ModeClickListener goes through setDirty.
		final ActionListener modeActionListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				FilterConfigPanel.this.editState.dirty = true;
			}
		};
		this.includeButton.addActionListener(modeActionListener);
		this.excludeButton.addActionListener(modeActionListener);

		// Runs after the listeners are attached, so the components are fully wired before they are
		// placed.
		this.layoutComponents();
	}

	private JPanel createNamePanel() {
		final JPanel namePanel = new JPanel(new GridBagLayout());

		// Name row: a fixed caption, then the value label filling the rest of the row with 8-pixel
		// gaps on each side.
		final JLabel nameLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_filter_name));
		this.nameValueLabel.setBackground(background);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 1;
		namePanel.add(nameLabel, c);

		c.weighty = 1;
		c.insets = new Insets(0, 8, 0, 8);
		c.gridwidth = GridBagConstraints.REMAINDER;
		namePanel.add(this.nameValueLabel, c);

		return namePanel;
	}

	/**
	 * Two help lines, each on its own full-width row. Each tooltip repeats its label's text, so
	 * the full line can be read when the label is cut off.
	 */
	private JPanel createTypeHelpPanel() {
		final JPanel helpPanel = new JPanel(new GridBagLayout());

		final JLabel helpLabel1 = new JLabel(LocalizedMessages.getMessage(MessageKey.txt_elt_type_help_s));
		helpLabel1.setToolTipText(LocalizedMessages.getMessage(MessageKey.txt_elt_type_help_s));
		final JLabel helpLabel2 = new JLabel(LocalizedMessages.getMessage(MessageKey.txt_elt_type_help_q));
		helpLabel2.setToolTipText(LocalizedMessages.getMessage(MessageKey.txt_elt_type_help_q));

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		helpPanel.add(helpLabel1, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		helpPanel.add(helpLabel2, c);

		return helpPanel;
	}

	/**
	 * Caption at the top, the pattern editor in the middle and the help lines at the bottom. The
	 * caption and the editor share one tooltip.
	 */
	private JPanel createApplyPanel() {
		final JPanel typesPanel = new JPanel(new BorderLayout(4, 4));
		typesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		final JLabel typesLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_apply_elt_types));
		typesLabel.setHorizontalAlignment(SwingUtilities.CENTER);
		typesPanel.add(typesLabel, BorderLayout.NORTH);
		// FilterScrollPane holds the editor at 300 by 250 pixels whatever the text size.
		final FilterScrollPane typesScroll = new FilterScrollPane(this, this.patternArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		typesPanel.add(typesScroll, BorderLayout.CENTER);
		final JPanel helpPanel = this.createTypeHelpPanel();
		typesPanel.add(helpPanel, BorderLayout.SOUTH);
		final String tooltip = LocalizedMessages.getMessage(MessageKey.lbl_apply_elt_types_tooltip);
		typesLabel.setToolTipText(tooltip);
		this.patternArea.setToolTipText(tooltip);
		return typesPanel;
	}

	/**
	 * The title fills the first row. Each radio button goes in with default constraints, and its
	 * description ends that row through REMAINDER.
	 */
	private JPanel createModePanel() {
		final JPanel modePanel = new JPanel();
		modePanel.setLayout(new GridBagLayout());
		final JLabel modeTitle = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_apply_mode));
		final JLabel includeDesc = new JLabel();
		final JLabel excludeDesc = new JLabel();
		final String includeText = LocalizedMessages.getMessage(MessageKey.descrip_apply_mode_include);
		includeDesc.setText(includeText);
		final String excludeText = LocalizedMessages.getMessage(MessageKey.descrip_apply_mode_exclude);
		excludeDesc.setText(excludeText);

		// Grouping makes include and exclude mutually exclusive.
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(this.includeButton);
		buttonGroup.add(this.excludeButton);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		modePanel.add(modeTitle, constraints);

		modePanel.add(this.includeButton);
		modePanel.add(includeDesc, constraints);

		modePanel.add(this.excludeButton);
		modePanel.add(excludeDesc, constraints);

		return modePanel;
	}

	/**
	 * Stacks the parts top to bottom: name, separator, mode, separator, then the split pane. The
	 * split pane is the only part with vertical weight, so it takes all extra height.
	 */
	private void layoutComponents() {
		this.setLayout(new GridBagLayout());

		// construct the panels
		final JPanel namePanel = this.createNamePanel();
		final JPanel typesPanel = this.createApplyPanel();
		final JPanel modePanel = this.createModePanel();

		final JSplitPane patternAndColorPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, typesPanel,
				this.elementTypesPanel);
		// Extra width is split evenly between the pattern editor and the name list.
		patternAndColorPanel.setResizeWeight(0.5);
		// Both size calls go to the name panel's wide card, through its overrides.
		this.elementTypesPanel.setMinimumSize(new Dimension(230, 200));
		// Called on every card switch of the name panel, with the split pane to adjust.
		this.elementTypesPanel.addExpandListener(new SplitPaneResetListener(this, patternAndColorPanel));
		typesPanel.setPreferredSize(new Dimension(210, 350));
		this.elementTypesPanel.setPreferredSize(new Dimension(230, 350));

		// name panel
		{
			GridBagConstraints folder_n_c = new GridBagConstraints();
			folder_n_c.insets = new Insets(8, 8, 8, 8);
			folder_n_c.fill = GridBagConstraints.VERTICAL;
			folder_n_c.anchor = GridBagConstraints.WEST;
			folder_n_c.gridwidth = GridBagConstraints.REMAINDER;
			folder_n_c.weightx = 1;
			this.add(namePanel, folder_n_c);
		}

		// separator
		{
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			this.add(new JSeparator(), c);
		}

		// mode panel
		{
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(8, 8, 8, 8);
			c.fill = GridBagConstraints.BOTH;
			c.gridwidth = GridBagConstraints.REMAINDER;
			this.add(modePanel, c);
		}

		// separator
		{
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1;
			this.add(new JSeparator(), c);
		}

		{
			GridBagConstraints folder_s_c = new GridBagConstraints();
			folder_s_c.insets = new Insets(8, 8, 8, 8);
			folder_s_c.fill = GridBagConstraints.BOTH;
			folder_s_c.gridwidth = GridBagConstraints.REMAINDER;
			folder_s_c.weightx = 1;
			folder_s_c.weighty = 1;
			this.add(patternAndColorPanel, folder_s_c);
		}
	}

	/**
	 * Loads the given filter into the controls and marks the panel clean. Any mode other than
	 * Include selects exclude. The patterns are listed one per line in case-insensitive order; for
	 * {"Port", "*", "bus"} the text is "*\nbus\nPort\n". An empty set gives empty text.
	 */
	public void setFilter(final Filter2 selectedFilter) {
		this.filter = selectedFilter;
		this.nameValueLabel.setText(selectedFilter.getName());
		// setSelected does not fire action events, so loading a mode does not go through
		// modeActionListener.
		if (selectedFilter.getApplyMode() == FilterMode2.Include) {
			this.includeButton.setSelected(true);
		} else {
			this.excludeButton.setSelected(true);
		}
		final Set<String> elementPatterns = selectedFilter.getElementTypes();
		// Sorting a copy leaves the filter's own set untouched.
		final List<String> orderedPatterns = new ArrayList<String>(elementPatterns);
		Collections.sort(orderedPatterns, String.CASE_INSENSITIVE_ORDER);
		StringBuilder sb;
		// A lone "*" is shown without a trailing newline and leaves the caret where it is. This
		// branch also resets undo.
		if (orderedPatterns.size() == 1 && orderedPatterns.contains("*")) {
			sb = new StringBuilder();
			sb.append("*");
			this.patternArea.setText(sb.toString());
			// Cleared after setText, so the loaded filter starts clean whatever the text
			// replacement set.
			this.editState.dirty = false;
			if (this.validator != null) {
				this.validator.reset();
			}
		} else {
			sb = new StringBuilder();
			for (final String pattern : orderedPatterns) {
				sb.append(pattern);
				sb.append('\n');
			}
			this.patternArea.setText(sb.toString());
			// The caret goes to the start so the view opens at the first pattern.
			this.patternArea.setCaretPosition(0);
			this.editState.dirty = false;
			if (this.validator != null) {
				this.validator.reset();
			}
		}
	}

	/**
	 * True when the controller saw typing or a mode click or action since the last setFilter.
	 */
	public boolean hasPendingEdits() {
		return this.editState.isDirty();
	}

	public void applyEdits() {
		this.editState.applyFilters();
	}

}
