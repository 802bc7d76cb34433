/*
 * Builds a five-column merge view: a column drawn by CountCellRenderer, the target tree, an
 * editable middle icon column, the contributor tree, and an audit column. Each column is a JTree,
 * and after setModel2 all five use the same model. A TreeSynchronizer links the five trees, and
 * the selection getters and setters go through whichever tree it reports. Vertical scrolling is
 * shared through the audit pane's scroll bar model, with wheel events redirected there, and the
 * two side trees share a horizontal model. Audit and tag store callbacks refresh the affected
 * nodes, then equalize the side trees' preferred sizes.
 */
package jaltalio;

import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Registered with the AuditStore and TagStore singletons while it is being built, so its callbacks
 * can run as soon as either store fires.
 */
public class DiffPanel extends JPanel implements AuditListener, TagListener {
	private final JScrollPane scrollPane;
	static final Logger logger = Logger.getLogger(DiffPanel.class);
	/**
	 * Left-most column, placed in the panel's own scrollPane and drawn with the CountCellRenderer
	 * that setRowHeight adjusts.
	 */
	final FocusFreeTree rootTree;
	final TooltipTree targetTree;
	final NoSelectionTree middleTree;
	final private TooltipTree contributorTree;
	final ReadOnlySelectionTree bottomTree;
	private final JButton nextButton = new JButton(IconLoader.load("arrowDown.png"));
	private final JButton prevButton = new JButton(IconLoader.load("arrowUp.png"));
	/**
	 * Holds all five trees; the selection getters and setters below and the listener registrations
	 * all go through it.
	 */
	final TreeSynchronizer selectionHandler;
	final Action expandAllAction;
	final Action collapseAllAction;
	/**
	 * Stays null after either constructor, even when a TreeModel is passed in; only setModel2 sets
	 * it, so getModel2 returns null until then.
	 */
	private DiffTreeModel model;
	private CountCellRenderer renderer;

	/**
	 * Creates every tree with JTree's default model. The audit and tag callbacks cast the
	 * contributor and target models to DiffTreeModel, so setModel2 must be called before either
	 * store fires an event.
	 */
	public DiffPanel(MergeWindow mergeWindow) {
		this.expandAllAction = new ExpandAllAction(this, ExpandAllAction2.expandAllLabel, ExpandAllAction2.expandAllIcon);
		this.collapseAllAction = new CollapseAllAction(this, CollapseAllAction2.collapseAllLabel, CollapseAllAction2.collapseAllIcon);
		this.model = null;
		this.renderer = new CountCellRenderer();
		this.rootTree = new FocusFreeTree();
		this.targetTree = new TooltipTree();
		this.middleTree = new NoSelectionTree();
		this.contributorTree = new TooltipTree();
		this.bottomTree = new ReadOnlySelectionTree();
		this.scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setViewport(new FitWidthViewport());
		this.scrollPane.setViewportView(this.rootTree);
		this.selectionHandler = new TreeSynchronizer(this.targetTree, this.middleTree, this.contributorTree, this.bottomTree, this.rootTree);
		this.buildPanel(mergeWindow, false);
	}

	/**
	 * All five trees start on the given TreeModel; rightTree goes to the side and middle renderers
	 * and, in buildPanel, replaces the navigation toolbar with a spacer.
	 */
	public DiffPanel(MergeWindow mergeWindow, TreeModel treeModel, boolean rightTree) {
		this.expandAllAction = new ExpandAllAction(this, ExpandAllAction2.expandAllLabel, ExpandAllAction2.expandAllIcon);
		this.collapseAllAction = new CollapseAllAction(this, CollapseAllAction2.collapseAllLabel, CollapseAllAction2.collapseAllIcon);
		this.model = null;
		this.renderer = new CountCellRenderer();
		this.rootTree = new FocusFreeTree(treeModel);
		this.targetTree = new TooltipTree(treeModel);
		this.middleTree = new NoSelectionTree(treeModel);
		this.contributorTree = new TooltipTree(treeModel);
		this.bottomTree = new ReadOnlySelectionTree(treeModel);
		this.scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setViewport(new FitWidthViewport());
		this.scrollPane.setViewportView(this.rootTree);
		this.selectionHandler = new TreeSynchronizer(this.targetTree, this.middleTree, this.contributorTree, this.bottomTree, this.rootTree);
		this.buildPanel(mergeWindow, rightTree);
	}

	/**
	 * Called from each constructor only after all five trees and the synchronizer exist, because
	 * the renderers, listeners and panes built here reference them.
	 */
	private void buildPanel(final MergeWindow mergeWindow, final boolean rightTree) {
		// All five trees accept the same multi-range selections the synchronizer copies between
		// them.
		this.rootTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.targetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.middleTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.contributorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.bottomTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// Changing the selection never expands a selected path's collapsed ancestors in any of the
		// five trees.
		this.rootTree.setExpandsSelectedPaths(false);
		this.targetTree.setExpandsSelectedPaths(false);
		this.middleTree.setExpandsSelectedPaths(false);
		this.contributorTree.setExpandsSelectedPaths(false);
		this.bottomTree.setExpandsSelectedPaths(false);
		this.rootTree.setCellRenderer(this.renderer);
		// Each side tree's renderer is handed the opposite side tree, and all three renderers get
		// the rightTree flag.
		final DiffTreeCellRenderer targetIconRenderer = new DiffTreeCellRenderer(ModelTarget.Target, this.contributorTree, rightTree);
		final DiffTreeCellRenderer contributorIconRenderer = new DiffTreeCellRenderer(ModelTarget.Contributor, this.targetTree, rightTree);
		final DiffCellRenderer2 middleTreeRenderer = new DiffCellRenderer2(rightTree);
		this.targetTree.setCellRenderer(targetIconRenderer);
		this.middleTree.setCellRenderer(middleTreeRenderer);
		this.contributorTree.setCellRenderer(contributorIconRenderer);
		this.bottomTree.setCellRenderer(new SbsTreeCellRenderer());
		// A toggle count of 0 means no number of clicks expands or collapses a row, so mouse
		// clicks only select or reach the click listeners.
		this.rootTree.setToggleClickCount(0);
		this.targetTree.setToggleClickCount(0);
		this.middleTree.setToggleClickCount(0);
		this.contributorTree.setToggleClickCount(0);
		this.bottomTree.setToggleClickCount(0);
		// configureTreeUi changes only the current UI object, so these three flattened columns
		// watch the "UI" property to re-apply it when the look and feel is replaced.
		final UiChangeListener uiChangeListener = new UiChangeListener(this);
		this.middleTree.addPropertyChangeListener("UI", uiChangeListener);
		this.bottomTree.addPropertyChangeListener("UI", uiChangeListener);
		this.rootTree.addPropertyChangeListener("UI", uiChangeListener);
		// Zero indents and no expand or collapse icons draw every row of these columns at the same
		// x, whatever its depth.
		this.configureTreeUi(this.rootTree);
		this.configureTreeUi(this.middleTree);
		this.configureTreeUi(this.bottomTree);
		final TreeClickListener targetListener = new TreeClickListener(mergeWindow, ModelTarget.Target);
		final TreeClickListener contributorListener = new TreeClickListener(mergeWindow, ModelTarget.Contributor);
		this.targetTree.addMouseListener(targetListener);
		this.contributorTree.addMouseListener(contributorListener);
		// Root, middle and bottom trees veto expand and collapse unless the synchronizer is busy;
		// the target and contributor trees are not guarded.
		final ExpandGuard expandGuard = new ExpandGuard(this);
		this.rootTree.addTreeWillExpandListener(expandGuard);
		this.middleTree.addTreeWillExpandListener(expandGuard);
		this.bottomTree.addTreeWillExpandListener(expandGuard);
		final MouseHoverEditHandler mouseHandler = new MouseHoverEditHandler();
		// The middle tree is editable and its editor shares the middle renderer;
		// MouseHoverEditHandler gets both motion and click events from it.
		this.middleTree.setCellEditor(new DiffCellEditor(mergeWindow, middleTreeRenderer));
		this.middleTree.setEditable(true);
		this.middleTree.addMouseMotionListener(mouseHandler);
		this.middleTree.addMouseListener(mouseHandler);
		// Clicks on the bottom tree go to NodeClickHandler, which sets the clicked node's reviewed
		// flag to the opposite of its current audit state.
		this.bottomTree.addMouseListener(new NodeClickHandler(this, mergeWindow));
		// The horizontal scrollbar is always shown, keeping the target and contributor panes the
		// same height as each other.
		final JScrollPane targetScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		targetScrollPane.setViewport(new TreeViewport());
		targetScrollPane.setViewportView(this.targetTree);
		final JScrollPane middleScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The middle column is pinned to the icon area width plus 4 pixels; the bottom column
		// below uses the status icon width plus 4.
		middleScrollPane.setViewport(new FixedWidthViewport(DiffIcons.getIconAreaSize().width + 4));
		middleScrollPane.setViewportView(this.middleTree);
		final JScrollPane contributorScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		contributorScrollPane.setViewport(new TreeViewport());
		contributorScrollPane.setViewportView(this.contributorTree);
		// This pane's vertical bar is the one left visible and shared by the other columns.
		final JScrollPane bottomScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bottomScrollPane.setViewport(new FixedWidthViewport(StatusIcons.getIconSize().width + 4));
		bottomScrollPane.setViewportView(this.bottomTree);
		// Target and contributor panes share one horizontal model, so scrolling either sideways
		// scrolls both.
		targetScrollPane.getHorizontalScrollBar().setModel(contributorScrollPane.getHorizontalScrollBar().getModel());
		// all columns scroll vertically together, driven by the right-most pane's scroll bar
		final BoundedRangeModel verticalScrollbarModel = bottomScrollPane.getVerticalScrollBar().getModel();
		this.scrollPane.getVerticalScrollBar().setModel(verticalScrollbarModel);
		targetScrollPane.getVerticalScrollBar().setModel(verticalScrollbarModel);
		middleScrollPane.getVerticalScrollBar().setModel(verticalScrollbarModel);
		contributorScrollPane.getVerticalScrollBar().setModel(verticalScrollbarModel);
		// Wheel scrolling is off on these four panes, and WheelForwarder re-dispatches their wheel
		// events to the bottom pane, which keeps wheel scrolling and moves the vertical model
		// every column shares.
		this.scrollPane.setWheelScrollingEnabled(false);
		targetScrollPane.setWheelScrollingEnabled(false);
		middleScrollPane.setWheelScrollingEnabled(false);
		contributorScrollPane.setWheelScrollingEnabled(false);
		final WheelForwarder wheelForwarder = new WheelForwarder(this, bottomScrollPane);
		this.scrollPane.addMouseWheelListener(wheelForwarder);
		targetScrollPane.addMouseWheelListener(wheelForwarder);
		middleScrollPane.addMouseWheelListener(wheelForwarder);
		contributorScrollPane.addMouseWheelListener(wheelForwarder);
		AuditStore.getInstance().addListener(this);
		TagStore.getInstance().addListener(this);
		this.setLayout(new GridBagLayout());
		final GridBagConstraints cons = new GridBagConstraints();
		// The header labels sit on the baseline just above the trees.
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.insets = new Insets(0, 5, 0, 0);
		this.add(new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_diff_num)), cons);
		// The header names the output model when the window has an output file, otherwise the
		// target, and the file label follows the same choice.
		final String modelName = mergeWindow.hasOutputFile() ? LocalizedMessages.getMessage(MessageKey.lbl_model_output) : LocalizedMessages.getMessage(MessageKey.lbl_model_target);
		final String modelNameFile = mergeWindow.hasOutputFile() ? mergeWindow.getFileSet().getOutputLabel() : mergeWindow.getFileSet().getTargetLabel();
		final JLabel modelNameLabel = new JLabel(modelName);
		final MigLayout modelNameFileLayout = new MigLayout("gap 0! 0!, ins 0");
		final JPanel modelNameFilePanel = new JPanel(modelNameFileLayout);
		// Caps the file name label's minimum width at 100 pixels: a name measuring 240 pixels may
		// shrink to 100 when space is short while its tooltip keeps the full text; one measuring
		// 60 keeps 60.
		final int MAX_WIDTH = 100;
		// Header cells left at relative grid positions land just right of the previous one, so
		// adding them in this order puts them above tree columns 1 and 3, between the explicit
		// cells at 0, 2 and 4.
		final GridBagConstraints cf = new GridBagConstraints();
		if (modelNameFile != null && modelNameFile.length() > 0) {
			// Drops the header's last character and wraps the file name, so a header "Target:"
			// with file a.xml reads "Target (a.xml):". The header must be non-empty, or substring
			// throws StringIndexOutOfBoundsException.
			final String modelNameNoLastChar = modelName.substring(0, modelName.length() - 1);
			final String modelNameLeft = String.valueOf(String.valueOf(modelNameNoLastChar)) + " (";
			final JLabel leftLabel = new JLabel(modelNameLeft);
			modelNameFilePanel.add(leftLabel);
			final JLabel modelFileName = new JLabel(modelNameFile);
			final int preferredWidth = modelFileName.getMinimumSize().width;
			final int newWidth = Math.min(MAX_WIDTH, preferredWidth);
			modelFileName.setMinimumSize(new Dimension(newWidth, modelFileName.getMinimumSize().height));
			modelFileName.setToolTipText(modelNameFile);
			modelNameFilePanel.add(modelFileName);
			final JLabel rightLabel = new JLabel("):");
			modelNameFilePanel.add(rightLabel);
		} else {
			modelNameFilePanel.add(modelNameLabel);
			cf.insets = new Insets(0, 0, 0, 115);
		}
		cf.anchor = GridBagConstraints.SOUTHWEST;
		cf.fill = GridBagConstraints.HORIZONTAL;
		cf.weightx = 1.0;
		this.add(modelNameFilePanel, cf);
		// Right-hand panels and windows with navigation off get a 27-pixel strut in column 2
		// instead of the next and previous toolbar, holding the header row at least that tall.
		if (rightTree || !mergeWindow.getMergeOptions().isNavigationEnabled()) {
			final GridBagConstraints bcons = new GridBagConstraints();
			bcons.gridx = 2;
			bcons.gridy = 0;
			this.add(Box.createVerticalStrut(27), bcons);
		} else {
			this.nextButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnNextMergeAction));
			this.prevButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnPrevMergeAction));
			final JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			bar.add(this.nextButton);
			bar.add(this.prevButton);
			final GridBagConstraints bcons2 = new GridBagConstraints();
			bcons2.gridx = 2;
			bcons2.gridy = 0;
			this.add(bar, bcons2);
		}
		final String contribName = LocalizedMessages.getMessage(MessageKey.lbl_model_contrib);
		final JLabel contribTargetNameLabel = new JLabel(contribName);
		final String contribTargetNameFile = mergeWindow.getFileSet().getContributorLabel();
		final MigLayout contribTargetNameFileLayout = new MigLayout("gap 0! 0!, ins 0");
		final JPanel contribTargetNameFilePanel = new JPanel(contribTargetNameFileLayout);
		// Same sizing as the target header: a 100-pixel cap, and with no file name a right inset
		// of 110 pixels (100 + 10).
		final int MAX_WIDTH3 = 100;
		final GridBagConstraints dcons = new GridBagConstraints();
		if (contribTargetNameFile != null && contribTargetNameFile.length() > 0) {
			final String contribNameNoLastChar = contribName.substring(0, contribName.length() - 1);
			final String contribNameLeft = String.valueOf(String.valueOf(contribNameNoLastChar)) + " (";
			final JLabel leftLabel2 = new JLabel(contribNameLeft);
			contribTargetNameFilePanel.add(leftLabel2);
			final JLabel modelFileName2 = new JLabel(contribTargetNameFile);
			final int preferredWidth2 = modelFileName2.getMinimumSize().width;
			final int newWidth2 = Math.min(MAX_WIDTH3, preferredWidth2);
			modelFileName2.setMinimumSize(new Dimension(newWidth2, modelFileName2.getMinimumSize().height));
			modelFileName2.setToolTipText(contribTargetNameFile);
			contribTargetNameFilePanel.add(modelFileName2);
			final JLabel rightLabel2 = new JLabel("):");
			contribTargetNameFilePanel.add(rightLabel2);
		} else {
			contribTargetNameFilePanel.add(contribTargetNameLabel);
			dcons.insets = new Insets(0, 0, 0, MAX_WIDTH3 + 10);
		}
		dcons.anchor = GridBagConstraints.SOUTHWEST;
		dcons.fill = GridBagConstraints.HORIZONTAL;
		dcons.weightx = 1.0;
		this.add(contribTargetNameFilePanel, dcons);
		// The audit header icon and, below, the audit pane itself are added only when
		// TagUtil.isProfessional() is true; the shared vertical scroll model comes from that pane
		// either way.
		if (TagUtil.isProfessional()) {
			final JLabel auditIconLabel = new JLabel();
			auditIconLabel.setIcon(StatusIcons.getCombinedIcon());
			auditIconLabel.setToolTipText(LocalizedMessages.getMessage(MessageKey.auditing_icon_tooltip_column_header));
			final GridBagConstraints dcons2 = new GridBagConstraints();
			dcons2.anchor = GridBagConstraints.SOUTHWEST;
			dcons2.gridx = 4;
			dcons2.gridy = 0;
			dcons2.insets = new Insets(0, 2, 2, 0);
			this.add(auditIconLabel, dcons2);
		}
		final GridBagConstraints icons = new GridBagConstraints();
		icons.fill = GridBagConstraints.BOTH;
		icons.weightx = 0.0;
		icons.weighty = 1.0;
		icons.gridx = 0;
		icons.gridy = 1;
		// Panes without a horizontal bar get a bottom inset equal to a scroll bar's preferred
		// height, so their last row ends level with the target and contributor panes, which always
		// show one.
		icons.insets = new Insets(0, 0, this.scrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
		this.add(this.scrollPane, icons);
		final GridBagConstraints fcons = new GridBagConstraints();
		fcons.fill = GridBagConstraints.BOTH;
		fcons.weightx = 1.0;
		fcons.weighty = 1.0;
		fcons.gridx = 1;
		fcons.gridy = 1;
		this.add(targetScrollPane, fcons);
		final GridBagConstraints gcons = new GridBagConstraints();
		gcons.fill = GridBagConstraints.BOTH;
		gcons.weightx = 0.0;
		gcons.weighty = 1.0;
		gcons.gridx = 2;
		gcons.gridy = 1;
		gcons.insets = new Insets(0, 0, middleScrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
		this.add(middleScrollPane, gcons);
		final GridBagConstraints ycons = new GridBagConstraints();
		ycons.fill = GridBagConstraints.BOTH;
		ycons.weightx = 1.0;
		ycons.weighty = 1.0;
		ycons.gridx = 3;
		ycons.gridy = 1;
		this.add(contributorScrollPane, ycons);
		if (TagUtil.isProfessional()) {
			final GridBagConstraints xcons = new GridBagConstraints();
			xcons.fill = GridBagConstraints.BOTH;
			xcons.weightx = 0.0;
			xcons.weighty = 1.0;
			xcons.gridx = 4;
			xcons.gridy = 1;
			xcons.insets = new Insets(0, 0, bottomScrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
			this.add(bottomScrollPane, xcons);
		}
		// JTree shows per-row renderer tooltips only when registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this.targetTree);
		ToolTipManager.sharedInstance().registerComponent(this.middleTree);
		ToolTipManager.sharedInstance().registerComponent(this.contributorTree);
		ToolTipManager.sharedInstance().registerComponent(this.bottomTree);
		ToolTipManager.sharedInstance().registerComponent(this.rootTree);
		// One context-menu listener serves both side trees, and each side's focus listener is
		// given the opposite tree.
		final TreeContextMenuListener listener = new TreeContextMenuListener(this, rightTree, mergeWindow);
		this.targetTree.addMouseListener(listener);
		this.contributorTree.addMouseListener(listener);
		this.targetTree.addFocusListener(new TreeFocusRepaintListener(this.contributorTree));
		this.contributorTree.addFocusListener(new TreeFocusRepaintListener(this.targetTree));
		this.expandAllAction.putValue("ShortDescription", LocalizedMessages.getMessage(MessageKey.tooltip_expand_all));
		this.collapseAllAction.putValue("ShortDescription", LocalizedMessages.getMessage(MessageKey.tooltip_collapse_all));
		// Both actions start disabled; the SelectionEnablerListener added next receives selection
		// events through the synchronizer.
		this.expandAllAction.setEnabled(false);
		this.collapseAllAction.setEnabled(false);
		this.addSelectionListener(new SelectionEnablerListener(this));
	}

	/**
	 * Passes the value only to the count renderer's updateWidthForDigits; no tree's row height
	 * changes here.
	 */
	public void setRowHeight(final int rowHeight) {
		this.renderer.updateWidthForDigits(rowHeight);
	}

	/**
	 * Enables the buttons that step to the next and previous merge action.
	 */
	public void setEnabledState(final boolean enabled) {
		this.nextButton.setEnabled(enabled);
		this.prevButton.setEnabled(enabled);
	}

	public JTree getTargetTree() {
		return this.targetTree;
	}

	public JButton getNextButton() {
		return this.nextButton;
	}

	public JButton getPrevButton() {
		return this.prevButton;
	}

	public DiffTreeModel getModel2() {
		return this.model;
	}

	/**
	 * Selection reads and writes use whichever tree the synchronizer's getTree returns, not a
	 * fixed column.
	 */
	public TreeSelectionModel getSelectionModel2() {
		return this.selectionHandler.getTree().getSelectionModel();
	}

	/**
	 * All five trees get the same model, so each row refers to the same node in every column; the
	 * store callbacks read it back from the side trees.
	 */
	public void setModel2(final DiffTreeModel model) {
		this.model = model;
		this.targetTree.setModel(this.model);
		this.middleTree.setModel(this.model);
		this.contributorTree.setModel(this.model);
		this.bottomTree.setModel(this.model);
		this.rootTree.setModel(this.model);
	}

	public void addExpansionListener(final TreeExpansionListener treeExpansionListener) {
		this.selectionHandler.addExpansionListener(treeExpansionListener);
	}

	public void addSelectionListener(final TreeSelectionListener mtreeSelectionListener) {
		this.selectionHandler.addSelectionListener(mtreeSelectionListener);
	}

	public void removeSelectionListener(final TreeSelectionListener mtreeSelectionListener) {
		this.selectionHandler.removeSelectionListener(mtreeSelectionListener);
	}

	public void addDiffListener(final ModelChangeListener modelChangeListener) {
		// Diff listeners go to the synchronizer's addFilter, not to any tree directly.
		this.selectionHandler.addFilter(modelChangeListener);
	}

	public TreePath getSelectionPath2() {
		return this.selectionHandler.getTree().getSelectionPath();
	}

	public TreePath[] getSelectionPaths2() {
		return this.selectionHandler.getTree().getSelectionPaths();
	}

	public void setSelectionPath2(final TreePath treePath) {
		this.selectionHandler.getTree().setSelectionPath(treePath);
	}

	public void setSelectionPaths2(final TreePath[] selectionPaths) {
		this.selectionHandler.getTree().setSelectionPaths(selectionPaths);
	}

	public Action getExpandAllAction() {
		return this.expandAllAction;
	}

	public Action getCollapseAllAction() {
		return this.collapseAllAction;
	}

	/**
	 * Same effect as setEnabledState.
	 */
	public void setButtonsEnabled(final boolean enabled) {
		this.nextButton.setEnabled(enabled);
		this.prevButton.setEnabled(enabled);
	}

	/**
	 * A null tree is ignored, and a UI that is not a BasicTreeUI is logged and left as it is.
	 */
	void configureTreeUi(final JTree tree) {
		if (tree != null) {
			final TreeUI ui = tree.getUI();
			if (ui instanceof BasicTreeUI) {
				final BasicTreeUI basicUi = (BasicTreeUI) ui;
				basicUi.setLeftChildIndent(0);
				basicUi.setRightChildIndent(0);
				basicUi.setCollapsedIcon(null);
				basicUi.setExpandedIcon(null);
			} else {
				DiffPanel.logger.warn("Unable to modify mid tree UI - class is "
						+ ui.getClass().getName());
			}
		}
	}

	public TreeSynchronizer getSelectionHandler() {
		return this.selectionHandler;
	}

	@Override
	public void onHasAuditsChanged(final boolean hasAudits) {
		// When both side trees share one model, as after setModel2, it is reloaded from its root
		// once, not twice; the side trees' preferred sizes are then recomputed.
		final DiffTreeModel left = (DiffTreeModel) this.contributorTree.getModel();
		final DiffTreeModel right = (DiffTreeModel) this.targetTree.getModel();
		left.reload(left.getRootNode());
		if (right != left) {
			right.reload(right.getRootNode());
		}
		this.syncPreferredSize();
	}

	@Override
	public void onAuditsUpdated(final List updatedNodes, final List allNodes) {
		final DiffTreeModel left = (DiffTreeModel) this.contributorTree.getModel();
		final DiffTreeModel right = (DiffTreeModel) this.targetTree.getModel();
		for (final Pair changed : (List<Pair>) updatedNodes) {
			left.fireNodeChanged((MergeNode2) changed.first);
			if (left != right) {
				right.fireNodeChanged((MergeNode2) changed.first);
			}
		}
		this.syncPreferredSize();
	}

	@Override
	public void onTagsChanged(final Collection addedTags, final Collection removedTags) {
		final DiffTreeModel left = (DiffTreeModel) this.contributorTree.getModel();
		final DiffTreeModel right = (DiffTreeModel) this.targetTree.getModel();
		final MergeNode2 root = left.getRootNode();
		// A LinkedHashSet keeps walk order and fires a node reached twice only once.
		final Collection<MergeNode2> nodes = new LinkedHashSet<MergeNode2>();
		this.collectNodes(nodes, root);
		for (final MergeNode2 node : nodes) {
			left.fireNodeChanged(node);
			if (left != right) {
				right.fireNodeChanged(node);
			}
		}
		this.syncPreferredSize();
	}

	// recursively gathers every node that has an audit entry
	private void collectNodes(final Collection coll, final MergeNode2 node) {
		// Pre-order walk: a null node or a null child array ends that branch.
		if (node == null) {
			return;
		}
		final Snapshot snapshot = AuditStore.getInstance().getAudit(node);
		if (snapshot != null) {
			coll.add(node);
		}
		final MergeNode2[] kids = node.getChildren();
		if (kids != null) {
			for (final MergeNode2 kid : kids) {
				this.collectNodes(coll, kid);
			}
		}
	}

	// gives the target and contributor trees the same preferred size so their rows stay aligned
	public void syncPreferredSize() {
		// Clearing the pinned sizes first makes getPreferredSize compute them again from the tree
		// UI instead of returning the last synced value.
		this.targetTree.setPreferredSize(null);
		this.contributorTree.setPreferredSize(null);
		final Dimension targetSize = this.targetTree.getPreferredSize();
		final Dimension contribSize = this.contributorTree.getPreferredSize();
		// Both trees get the larger width and the larger height: target 300x400 and contributor
		// 250x520 both become 300x520.
		final Dimension mostNotches = new Dimension(Math.max(targetSize.width, contribSize.width), Math.max(targetSize.height, contribSize.height));
		this.targetTree.setPreferredSize(mostNotches);
		this.contributorTree.setPreferredSize(mostNotches);
	}
}
