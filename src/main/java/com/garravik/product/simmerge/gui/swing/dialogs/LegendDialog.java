/*
 * Builds a legend dialog that explains the tree icons, overlay and text colors, merge action and
 * status icons, highlight swatches and auditing icons used elsewhere in the program. The
 * constructor stacks seven titled groups in one GridBagLayout panel and hands each group to its
 * own add...Legend method. Most of these methods fill rows through addRowWithSpacing and pass
 * their text through wrapInHtml so it wraps at a set width. Nine fields keep the labels that show
 * the added, deleted and changed block colors, and refreshColors updates them later, so it relies
 * on the constructor having run. Closing the dialog disposes it, and dispose stores the window
 * position in the preferences.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.ChangeType;
import jaltalio.ColorIcon;
import jaltalio.ColorScheme;
import jaltalio.ConflictType;
import jaltalio.DiffIcons;
import jaltalio.DiffTreeCellRenderer;
import jaltalio.ElementType;
import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.SetReviewedAction;
import jaltalio.Setting;
import jaltalio.SimDiffPreferences;
import jaltalio.StatusIcons;
import jaltalio.TagColor;

/**
 * Sizes itself once with pack and cannot be resized afterwards. It also fixes the block color
 * icons shown at construction, and only refreshColors changes them later.
 */
public class LegendDialog extends JDialog {
	/**
	 * Overlay-group icon labels, set in addTreeOverlayLegend; refreshColors swaps their icons when
	 * a block color preference changes.
	 */
	private JLabel changedIconLabel;
	private JLabel addedIconLabel;
	private JLabel removedIconLabel;

	/**
	 * Overlay-group text labels whose foreground matches the swatch color; refreshColors recolors
	 * them together with the icons above.
	 */
	private JLabel changedTextLabel;
	private JLabel addedTextLabel;
	private JLabel removedTextLabel;

	/**
	 * Highlight-group swatch labels, set in addHiliteLegend; each shares its icon instance with
	 * the matching overlay label after a refresh.
	 */
	private JLabel changeHiliteLabel;
	private JLabel addHiliteLabel;
	private JLabel deleteHiliteLabel;

	/**
	 * Appends one row to a GridBagLayout container. The first component is anchored top-left, and
	 * each further component gets a 16-pixel horizontal strut before it. A horizontal glue cell
	 * with gridwidth REMAINDER and weightx 1 then ends the row and takes all spare width, so the
	 * content stays packed to the left. A 2-pixel vertical strut, also REMAINDER, follows on a row
	 * of its own as spacing between rows. For example, an icon plus one label yields cells icon,
	 * strut, label, glue, and then the spacer row.
	 */
	static void addRowWithSpacing(final JComponent p, final Component first, final Component... rest) {
		final GridBagConstraints horizStrutConstraint = new GridBagConstraints();
		final GridBagConstraints regularConstraint = new GridBagConstraints();
		regularConstraint.anchor = GridBagConstraints.NORTHWEST;
		p.add(first, regularConstraint.clone());

		for (final Component r : rest) {
			p.add(Box.createHorizontalStrut(16), horizStrutConstraint.clone());
			p.add(r, regularConstraint.clone());
		}

		// Without this REMAINDER cell, the next call's components would continue on the same row
		// instead of starting a new one.
		final GridBagConstraints glueConstraint = new GridBagConstraints();
		glueConstraint.gridwidth = GridBagConstraints.REMAINDER;
		glueConstraint.weightx = 1.0;
		p.add(Box.createHorizontalGlue(), glueConstraint);

		final GridBagConstraints eolConstraint = new GridBagConstraints();
		eolConstraint.gridwidth = GridBagConstraints.REMAINDER;
		p.add(Box.createVerticalStrut(2), eolConstraint);
	}

	public LegendDialog(final Window owner, final ModalityType type) {
		// The title joins the product version and the localized legend title with " - ".
		super(owner, SimMergeUtils.getProductVersion() + " - " + LocalizedMessages.getMessage(MessageKey.title_legend), type);

		// Two image sizes are supplied so the platform can pick the one that fits the title bar or
		// task switcher.
		setIconImages(Arrays.asList(IconLoader.getIcon("ma_info.png").getImage(), IconLoader.getIcon("ma_info_32.png").getImage()));
		// Disposing on close makes the overridden dispose run, which is what saves the window
		// position.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		final JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final TitledPanel treeIconsGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_tree_icons));
		final GridBagConstraints treeIconsGroupLayout = new GridBagConstraints();
		// REMAINDER puts each group on its own row. fill HORIZONTAL with weightx 1 stretches every
		// group to the width of the widest one.
		treeIconsGroupLayout.gridwidth = GridBagConstraints.REMAINDER;
		treeIconsGroupLayout.anchor = GridBagConstraints.NORTHWEST;
		treeIconsGroupLayout.fill = GridBagConstraints.HORIZONTAL;
		treeIconsGroupLayout.weightx = 1;
		mainPanel.add(treeIconsGroup, treeIconsGroupLayout);
		addTreeIconLegend(treeIconsGroup);

		final TitledPanel treeOverlayGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_icons_and_text_colors));
		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			mainPanel.add(treeOverlayGroup, gc);
		}
		addTreeOverlayLegend(treeOverlayGroup);

		final TitledPanel barColorsGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_bar_colors));
		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			mainPanel.add(barColorsGroup, gc);
		}
		addTextColorLegend(barColorsGroup);

		final TitledPanel mergeActionGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_mergeaction_icons));
		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			mainPanel.add(mergeActionGroup, gc);
		}
		addMergeActionLegend(mergeActionGroup);

		final TitledPanel mergeStatusGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_mergestatus_icons));
		{
			// This group has no gridwidth REMAINDER, so it and the highlight group added next
			// share one row. The highlight group's REMAINDER then closes that row.
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			mainPanel.add(mergeStatusGroup, gc);
		}
		addMergeStatusLegend(mergeStatusGroup);

		final TitledPanel hiliteGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_hiliting_color_icons));
		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			mainPanel.add(hiliteGroup, gc);
		}
		addHiliteLegend(hiliteGroup);

		final TitledPanel auditingGroup = new TitledPanel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_icons));
		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			// Unlike the other groups, this one is filled before it is attached. Layout happens
			// only at pack, so the order makes no difference to the result.
			addAuditingLegend(auditingGroup);
			mainPanel.add(auditingGroup, gc);
		}

		{
			final GridBagConstraints gc = new GridBagConstraints();
			// The glue takes any extra height, so the groups stay at the top of the panel.
			gc.weighty = 1;
			mainPanel.add(Box.createVerticalGlue(), gc);
		}

		getContentPane().add(mainPanel);
		// pack computes the size from the preferred sizes of all groups. Resizing is disabled
		// afterwards, which keeps the dialog at that size.
		pack();
		setResizable(false);
	}

	/**
	 * Fills the highlight group with three swatches tinted by the scheme's added, deleted and
	 * changed colors, plus a fixed conflict icon. The three swatch labels are stored in fields for
	 * refreshColors, but the conflict icon is never updated.
	 */
	private void addHiliteLegend(final TitledPanel group) {
		addHiliteLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, ColorScheme.getInstance().addedColor.getColor()));
		group.addComponents(
				addHiliteLabel,
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_hilite_add)));
		deleteHiliteLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, ColorScheme.getInstance().deletedColor.getColor()));
		group.addComponents(
				deleteHiliteLabel,
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_hilite_delete)));
		changeHiliteLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, ColorScheme.getInstance().changedColor.getColor()));
		group.addComponents(
				changeHiliteLabel,
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_hilite_change)));
		group.addComponents(
				new JLabel(IconLoader.getIcon("node_block_conflict.png")),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_hilite_conflit)));
	}

	/**
	 * Three icon-and-text rows for the merge status levels. Each row is passed to the group's
	 * addComponents rather than built with addRowWithSpacing.
	 */
	private void addMergeStatusLegend(final TitledPanel group) {
		group.addComponents(
				new JLabel(IconLoader.getIcon("ma_ok.png")),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_mergestatus_icon_ok)));
		group.addComponents(
				new JLabel(IconLoader.getIcon("ma_warn.png")),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_mergestatus_icon_warning)));
		group.addComponents(
				new JLabel(IconLoader.getIcon("ma_err.png")),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_mergestatus_icon_error)));

		// pad it out so it doesn't look so squished
		group.addComponents(Box.createVerticalStrut(16));
	}

	/**
	 * Uses two sub-panels: p1 lists the three action icons with text wrapped at 210, and p2
	 * explains the icon color variants and two overlays with text wrapped at 330. Both panels go
	 * to the group in one addComponents call.
	 */
	private void addMergeActionLegend(final TitledPanel group) {
		final JPanel p1 = new JPanel(new GridBagLayout());
		final JPanel p2 = new JPanel(new GridBagLayout());

		addRowWithSpacing(
				p1,
				new JLabel(IconLoader.getIcon("mc_chg.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_icon_modify), 210)));
		addRowWithSpacing(
				p1,
				new JLabel(IconLoader.getIcon("mc_add.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_icon_add), 210)));
		addRowWithSpacing(
				p1,
				new JLabel(IconLoader.getIcon("mc_del.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_icon_remove), 210)));

		addRowWithSpacing(
				p2,
				new JLabel(IconLoader.getIcon("mc_empty.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_color_blue), 330)));
		addRowWithSpacing(
				p2,
				new JLabel(IconLoader.getIcon("mc_empty_conflict.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_color_red), 330)));
		addRowWithSpacing(
				p2,
				new JLabel(IconLoader.getIcon("mc_empty_indirect_conflict.png")),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_color_orange), 330)));
		// These two rows take their icons from DiffIcons with different flag combinations instead
		// of from icon files.
		addRowWithSpacing(
				p2,
				new JLabel(DiffIcons.getDiffIcon(ChangeType.CHANGED, ConflictType.CHANGE, false, true)),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_icon_filtered), 330)));
		addRowWithSpacing(
				p2,
				new JLabel(DiffIcons.getDiffIcon(ChangeType.CHANGED, ConflictType.CONFLICT, true, false)),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_mergeaction_overlay_blocked), 330)));

		group.addComponents(p1, p2);
	}

	/**
	 * Four color swatches from the current ColorScheme, each paired with a description wrapped at
	 * 500. These colors are read once and are not refreshed by refreshColors.
	 */
	private void addTextColorLegend(final TitledPanel group) {
		final ColorScheme colorScheme = ColorScheme.getInstance();
		group.addComponents(
				new JLabel(new ColorIcon(7, 16, colorScheme.darkRedColor.getColor())),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_text_color_red_desc), 500)));

		group.addComponents(
				new JLabel(new ColorIcon(7, 16, colorScheme.darkBlueColor.getColor())),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_text_color_blue_desc), 500)));

		group.addComponents(
				new JLabel(new ColorIcon(7, 16, colorScheme.salmonColor.getColor())),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_text_color_lightred_desc), 500)));

		group.addComponents(
				new JLabel(new ColorIcon(7, 16, colorScheme.lavenderColor.getColor())),
				new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_text_color_lightblue_desc), 500)));
	}

	/**
	 * Reads five colors from the ColorScheme singleton once, then builds two sub-panels. p1 holds
	 * the tinted added, removed and changed rows, whose labels are kept in fields. p2 holds the
	 * gray, dimmed and filtered icon variants with fixed text colors.
	 */
	private void addTreeOverlayLegend(final TitledPanel group) {
		final Color addedColor = ColorScheme.getInstance().addedColor.getColor();
		final Color removedColor = ColorScheme.getInstance().deletedColor.getColor();
		final Color changedColor = ColorScheme.getInstance().changedColor.getColor();

		final Color unchangedColor = ColorScheme.getInstance().unchangedColor.getColor();
		final Color conflictColor = ColorScheme.getInstance().conflictColor.getColor();

		final JPanel p1 = new JPanel(new GridBagLayout());
		final JPanel p2 = new JPanel(new GridBagLayout());

		addedIconLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, addedColor));
		addedTextLabel = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_overlay_added), 200));
		// The text takes the same color as its swatch, so the legend shows both the icon tint and
		// the text color for each change kind.
		addedTextLabel.setForeground(addedColor);
		addRowWithSpacing(p1, addedIconLabel, addedTextLabel);

		removedIconLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, removedColor));
		removedTextLabel = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_overlay_removed), 200));
		removedTextLabel.setForeground(removedColor);
		addRowWithSpacing(p1, removedIconLabel, removedTextLabel);

		changedIconLabel = new JLabel(DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, changedColor));
		changedTextLabel = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_overlay_changed), 200));
		changedTextLabel.setForeground(changedColor);
		addRowWithSpacing(p1, changedIconLabel, changedTextLabel);

		{
			final JLabel label = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_icon_filled), 325));
			// The filled-icon row is colored with the conflict color, while the next two rows use
			// the unchanged color.
			label.setForeground(conflictColor);
			addRowWithSpacing(p2, new JLabel(DiffTreeCellRenderer.getGrayIcon(ElementType.BLOCK)), label);
		}

		{
			final JLabel label = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_icon_empty), 325));
			label.setForeground(unchangedColor);
			addRowWithSpacing(p2, new JLabel(DiffTreeCellRenderer.getDimmedIcon(ElementType.BLOCK)), label);
		}

		{
			final JLabel label = new JLabel(wrapInHtml(LocalizedMessages.getMessage(MessageKey.legend_tree_overlay_filtered), 325));
			label.setForeground(unchangedColor);
			addRowWithSpacing(p2, new JLabel(DiffTreeCellRenderer.getFilteredIcon(ElementType.BLOCK)), label);
		}

		group.addComponents(p1, p2);
	}

	/**
	 * Builds two columns: "Simulink" entries added one by one through addComponents, and
	 * "Stateflow" entries split across two GridBag panels. The labels here are fixed English
	 * strings passed straight to wrapInHtml, not localized messages. Both columns then go into one
	 * panel that fills the group's inner panel.
	 */
	private void addTreeIconLegend(final TitledPanel group) {
		final TitledPanel col1Group = new TitledPanel("Simulink");
		final TitledPanel col2Group = new TitledPanel("Stateflow");

		final JPanel col2Left = new JPanel(new GridBagLayout());
		final JPanel col2Right = new JPanel(new GridBagLayout());

		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_model.png")),
				new JLabel(wrapInHtml("Model", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_workspace.png")),
				new JLabel(wrapInHtml("Base or Model Workspace", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_config_param.png")),
				new JLabel(wrapInHtml("Configuration Parameter", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_subsystem.png")),
				new JLabel(wrapInHtml("Subsystem", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_block.png")),
				new JLabel(wrapInHtml("Block", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_line.png")),
				new JLabel(wrapInHtml("Line", 170)));
		col1Group.addComponents(
				new JLabel(IconLoader.getIcon("node_annotation.png")),
				new JLabel(wrapInHtml("Annotation", 170)));

		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_chart.png")),
				new JLabel(wrapInHtml("Chart", 130)));
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_state.png")),
				new JLabel(wrapInHtml("State", 130)));
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_box.png")),
				new JLabel(wrapInHtml("Box", 130)));
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_truth_table.png")),
				new JLabel(wrapInHtml("Truth Table", 130)));
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_function.png")),
				new JLabel(wrapInHtml("Function", 130)));
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_junction.png")),
				new JLabel(wrapInHtml("Junction", 130)));
		// This row wraps at 50 like the right-hand panel, while the other rows on the left use
		// 130.
		addRowWithSpacing(
				col2Left,
				new JLabel(IconLoader.getIcon("node_transition.png")),
				new JLabel(wrapInHtml("Transition", 50)));

		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_data.png")),
				new JLabel(wrapInHtml("Data", 50)));
		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_event.png")),
				new JLabel(wrapInHtml("Event", 50)));
		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_message.png")),
				new JLabel(wrapInHtml("Message", 50)));
		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_target.png")),
				new JLabel(wrapInHtml("Target", 50)));
		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_annotation.png")),
				new JLabel(wrapInHtml("Note", 50)));
		addRowWithSpacing(
				col2Right,
				new JLabel(IconLoader.getIcon("node_machine.png")),
				new JLabel(wrapInHtml("Machine", 50)));

		col2Group.addComponents(col2Left, col2Right);

		final JPanel overall = new JPanel(new GridBagLayout());

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.LINE_START;
			gc.fill = GridBagConstraints.HORIZONTAL;
			// Both columns get weightx 0.5, so any extra width is split evenly between them.
			gc.weightx = 0.5;
			overall.add(col1Group, gc);
		}

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			// RELATIVE marks the strut as next-to-last in the row, which leaves the Stateflow
			// column as the last cell.
			gc.gridwidth = GridBagConstraints.RELATIVE;
			overall.add(Box.createHorizontalStrut(16), gc);
		}

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.LINE_END;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.5;
			overall.add(col2Group, gc);
		}

		final GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_START;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		// This goes into the inner panel directly, bypassing addComponents, so that the whole
		// two-column panel occupies one cell.
		group.getInnerPanel().add(overall, gc);
	}

	/**
	 * Lays out two panels side by side: status icon meanings on the left and the
	 * reviewed/unreviewed action icons on the right. They are separated by a 16-pixel strut and
	 * share extra width equally.
	 */
	private void addAuditingLegend(final TitledPanel group) {
		final JPanel leftComponent = new JPanel(new GridBagLayout());

		addRowWithSpacing(
				leftComponent,
				new JLabel(StatusIcons.getCheckmarkIcon()),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_reviewed)));
		addRowWithSpacing(
				leftComponent,
				new JLabel(StatusIcons.getNoteIcon()),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_data_present)));
		addRowWithSpacing(
				leftComponent,
				new JLabel(StatusIcons.getCombinedIcon()),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_reviewed_and_data)));

		final JPanel rightComponent = new JPanel(new GridBagLayout());

		addRowWithSpacing(
				rightComponent,
				new JLabel(SetReviewedAction.reviewedIcon16),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_mark_reviewed)));
		addRowWithSpacing(
				rightComponent,
				new JLabel(SetReviewedAction.unreviewedIcon16),
				new JLabel(LocalizedMessages.getMessage(MessageKey.legend_group_auditing_mark_not_reviewed)));

		final JPanel overall = new JPanel(new GridBagLayout());

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.5;
			overall.add(leftComponent, gc);
		}

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridwidth = GridBagConstraints.RELATIVE;
			overall.add(Box.createHorizontalStrut(16), gc);
		}

		{
			final GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.5;
			overall.add(rightComponent, gc);
		}

		final GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		// fill BOTH lets the two-column panel grow in both directions within the group's inner
		// panel.
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		group.getInnerPanel().add(overall, gc);
	}

	@Override
	public void dispose() {
		// The location is saved before super.dispose, while the window still reports its on-screen
		// position. This runs on every close because of DISPOSE_ON_CLOSE.
		final SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		prefs.legendWindowPosition.setValue(getLocation());

		super.dispose();
	}

	/**
	 * Wraps text so a JLabel renders it as HTML with a width limit, making longer text break onto
	 * several lines. For example, ("Block", 170) gives "<html><div width=170>Block</div></html>".
	 * The text is inserted unchanged, so any markup characters in it are read as HTML.
	 */
	String wrapInHtml(final String text, final int maxWidth) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<html><div width=");
		sb.append(maxWidth);
		sb.append('>');
		sb.append(text);
		sb.append("</div></html>");

		return sb.toString();
	}

	// Updates the legend swatches when one of the block color settings changes.
	public void refreshColors(final Setting key) {
		// Needs the constructor to have set all nine label fields, since each branch writes to
		// three of them.
		final SimDiffPreferences prefs = SimDiffPreferences.getInstance();

		// Only the three block background colors are handled here, and any other key leaves the
		// dialog unchanged.
		if (prefs.blockAddedBGColor.equals(key)) {
			// The preference value is read as a String and parsed through TagColor. Each branch
			// builds one tinted icon and shares that instance between the overlay label and the
			// highlight label.
			final Color c = TagColor.parse((String) prefs.blockAddedBGColor.getValue()).toColor();
			final ImageIcon i = DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, c);

			addedIconLabel.setIcon(i);
			// Updates the text color with the icon so the overlay row stays consistent.
			addedTextLabel.setForeground(c);
			addHiliteLabel.setIcon(i);
		} else if (prefs.blockDeletedBGColor.equals(key)) {
			final Color c = TagColor.parse((String) prefs.blockDeletedBGColor.getValue()).toColor();
			final ImageIcon i = DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, c);

			removedIconLabel.setIcon(i);
			removedTextLabel.setForeground(c);
			deleteHiliteLabel.setIcon(i);
		} else if (prefs.blockChangedBGColor.equals(key)) {
			final Color c = TagColor.parse((String) prefs.blockChangedBGColor.getValue()).toColor();
			final ImageIcon i = DiffTreeCellRenderer.getTintedIcon(ElementType.BLOCK, c);

			changedIconLabel.setIcon(i);
			changedTextLabel.setForeground(c);
			changeHiliteLabel.setIcon(i);
		}
	}
}
