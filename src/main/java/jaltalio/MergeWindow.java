/*
 * Builds and drives the main comparison/merge window around one ComparisonRunner session: the
 * constructor creates the file panel, two toolbars, the tree view above a split holding a tab dock
 * and side panel, and a status bar, then wires listeners. runDiff picks a full doDiff (version
 * check, tool installation choice, conversion or link jobs) or a recalcDiff, and both end in
 * updateGuiFromDiff, which feeds showResult and the status bar. Merges, element display and
 * reclassification each run a task on a new thread behind a ProgressDialog and then refresh the
 * panels. The fields session, statistics and matlabSession are shared by these paths, and
 * showResult must have set statistics before updateNavigationButtons or updateDifferenceStatus
 * run, since both dereference it unchecked.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.module.util.TimeUtilities;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.ProductLicense;
import com.garravik.product.simmerge.ProductVariant;
import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * The main application window.
 *
 */
public class MergeWindow extends JFrame {

    /**
     * Package-visible logger used for session, merge, undo/redo and highlighting messages of this
     * window.
     */
    static final Logger LOG = Logger.getLogger(MergeWindow.class);

    final SessionValueSync menuHandler = new SessionValueSync(this);
    /**
     * Its action field backs the legend button built in the constructor; as a field initializer it
     * is created before any constructor code runs, so it receives a window whose other fields are
     * still null.
     */
    final DialogPositionTracker eventHandler = new DialogPositionTracker(this);

    // Thinghs which are created in the constructor
    private final ContributionPanel diffPanel;
    private final JToolBar leftToolBar;
    private final JToolBar rightToolBar;
    /**
     * Built in the constructor around mergeAllAction; the next field wraps refreshAction with its
     * text hidden, and both head the left toolbar.
     */
    private final JButton primaryUndoButton;
    private final JButton primaryRedoButton;
    /**
     * The four navigation buttons start disabled and are enabled by updateNavigationButtons only
     * once a root node and matching counts exist.
     */
    private final JButton prevChangeButton;
    private final JButton nextChangeButton;
    private final JButton prevConflictButton;
    private final JButton nextConflictButton;
    private final JButton viewDiffButton;
    private final JButton syncSimulinkButton;
    private final JButton syncStateflowButton;
    private final JButton mergeElementButton;
    private final JButton hierarchyMergeButton;
    private final JButton undoToolButton;
    private final JButton redoToolButton;
    private final JButton legendButton;
    /**
     * Drop-down buttons whose face triggers the single-element action and whose popup offers both
     * the single and the recursive variant.
     */
    private final DropDownButton checkMenuButton;
    private final DropDownButton uncheckMenuButton;
    private final AbstractAction undoAction;
    private final AbstractAction redoAction;
    /**
     * The hierarchy merge action.
     */
    private final AbstractAction hierarchyMergeAction;
    /**
     * Toggle action for highlighting.
     */
    private final HiliteChangesAction actionController;
    public final RefreshAction mergeAllAction;
    /**
     * Enabled by updateReclassifyButtons only when the session has a comparison and the license
     * variant is at least professional; the next field follows the same rule.
     */
    private final GenerateReportAction refreshAction;
    private final ExportHilitedModelsAction reclassifyAction;
    /**
     * Holds the shared OpenFiltersAction singleton rather than an instance made for this window.
     */
    public final OpenFiltersAction mergeModeState;
    /**
     * Marks the selected elements as reviewed.
     */
    private final AbstractAction checkAction;
    /**
     * Marks the selected elements as not reviewed.
     */
    private final AbstractAction uncheckAction;
    /**
     * Marks the selected elements and their children as reviewed.
     */
    private final AbstractAction secondCheckAction;
    /**
     * Marks the selected elements and their children as not reviewed.
     */
    private final AbstractAction secondUncheckAction;
    final ModelViewPanel treeView;
    /**
     * Vertical split with the tree view on top and lowerSplit below; getDividerOffset and
     * setDividerOffset measure the divider from its bottom edge.
     */
    final JSplitPane upperSplit;
    /**
     * Horizontal split with the tab dock on the left and sideContent on the right.
     */
    final JSplitPane lowerSplit;
    final AttributePanel overviewPanel;
    final EventLogPanel logPanel;
    final DependenciesTab detailPanel;
    /**
     * Added as a tab only in the professional edition, yet always consulted by confirmExit through
     * confirmDiscard and by saveLayoutBounds.
     */
    final AuditPanel syncPanel;
    final InfoPanel sideContent;
    final StatusBar statusBar;
    /**
     * Null until showResult first runs; refreshStatus checks for null, but updateNavigationButtons
     * and updateDifferenceStatus do not.
     */
    private TreeStatistics statistics;
    ComparisonRunner session;
    /**
     * Null until getMatlabSession or doDiff selects an installation; highlighting and merge tasks
     * read it as it stands.
     */
    ToolInstallation matlabSession;
    private ModelTarget selection;

    public void setSelection(ModelTarget selection) {
        this.selection = selection;
    }

    public ModelTarget getSelection() {
        return this.selection;
    }

    public ComparisonRunner getSession() {
        return session;
    }

    /**
     * Tab dock for the lower-left area; panels in its tab model can be popped out into dialogs,
     * and the bounds of those dialogs are saved by dispose.
     */
    final DetachableTabPane layoutDock = new ComponentBoundsSetter(this, 1, 0);

    /**
     * Creates a new instance of MainWindow
     */
    public MergeWindow(ComparisonRunner session, boolean forTest) {
        // Assigned first because every step below reads the session for mode, file paths and
        // labels.
        this.session = session;

        // Registered as dialog owner before the extension warning below can open a dialog.
        SimMerge.setDialogOwner(this);

        // Warn when the model files do not share the same extension.
        if (!forTest) {
            // Each extension keeps its leading dot, e.g. a base path "/m/a.slx" gives ".slx"; test
            // mode skips the check entirely.
            String baseFileExt = session.getBasePath().substring(session.getBasePath().lastIndexOf('.'));
            String contribFileExt = session.getContributorPath().substring(session.getContributorPath().lastIndexOf('.'));

            String argFileExt = session.getTargetPath().substring(session.getTargetPath().lastIndexOf('.'));

            // The two comparisons together require all three extensions to match, e.g. ".mdl",
            // ".slx", ".slx" raises the informational warning.
            if (!argFileExt.equals(contribFileExt) || !contribFileExt.equals(baseFileExt)) {
                JOptionPane.showMessageDialog(MergeWindow.this,
                        LocalizedMessages.getMessage(MessageKey.mdl_slx_warning_dlg_message),
                                LocalizedMessages.getMessage(MessageKey.mdl_slx_warning_dlg_title),
                                JOptionPane.INFORMATION_MESSAGE);
            }
        }

        setTitle(SimMergeUtils.getFullProductName());
        setIconImages(Arrays.asList(
                IconLoader.loadIcon("simdiff_16.png").getImage(),
                IconLoader.loadIcon("simdiff_32.png").getImage()));
        // The window close event is handled by a window listener
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLayout(new BorderLayout());

        // Menu
        MainMenuBar2 menu = new MainMenuBar2();
        this.setJMenuBar(menu);

        // Toolbar and file seleection
        diffPanel = new ContributionPanel(this, session.getMode());
        // The base file is only shown for three-way comparisons.
        if (session.getMode().mode == SessionContext.THREE_WAY) {
            diffPanel.setValue(MergeSide2.Base, session.getConfig().getBaseFile().getPath());
            diffPanel.setEditableValue(MergeSide2.Base, session.getConfig().getBaseLabel());
        }
        // Left and right labels are put in editable fields, so the user may rename sides while the
        // file paths stay fixed.
        diffPanel.setValue(MergeSide2.Left, session.getConfig().getLeftFile().getPath());
        diffPanel.setEditableValue(MergeSide2.Left, session.getConfig().getLeftLabel());
        diffPanel.setValue(MergeSide2.Right, session.getConfig().getRightFile().getPath());
        diffPanel.setEditableValue(MergeSide2.Right, session.getConfig().getRightLabel());
        if (hasOutputFile()) {
            diffPanel.setValue(MergeSide2.Output, session.getConfig().getOutputFile().getPath());
        }
        // Runs after the setValue calls so that any side whose current file is a temporary copy
        // shows that copy's path instead.
        updateFileDisplay();

        // Toolbar
        leftToolBar = new JToolBar();
        leftToolBar.setFloatable(false);
        rightToolBar = new JToolBar();
        rightToolBar.setFloatable(false);

        // Actions
        mergeAllAction = new RefreshAction(this);
        refreshAction = new GenerateReportAction(this);
        reclassifyAction = new ExportHilitedModelsAction(this);
        actionController = new HiliteChangesAction(this);
        // Every action below receives this window, so it must stay constructed before the buttons
        // and menus that wrap it.
        mergeModeState = OpenFiltersAction.INSTANCE;

        // Menu and Toolbar items
        undoAction = new UndoAction(this, LocalizedMessages.getMessage(ComponentMessages.undo));
        // Ctrl+Z and Ctrl+Y accelerators; both actions start disabled until updateUndoAction and
        // updateRedoAction consult the undo manager.
        undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
        undoAction.putValue(Action.LARGE_ICON_KEY, IconLoader.loadIcon("undo_24.png"));
        undoAction.putValue(Action.SMALL_ICON, IconLoader.loadIcon("undo_16.png"));
        undoAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_undo_merge_action));
        undoAction.setEnabled(false);

        redoAction = new RedoAction(this, LocalizedMessages.getMessage(ComponentMessages.redo));
        redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        redoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        redoAction.putValue(Action.LARGE_ICON_KEY, IconLoader.loadIcon("redo_24.png"));
        redoAction.putValue(Action.SMALL_ICON, IconLoader.loadIcon("redo_16.png"));
        redoAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_redo_merge_action));
        redoAction.setEnabled(false);

        primaryUndoButton = new JButton(mergeAllAction);
        primaryRedoButton = new JButton(refreshAction);
        // Only the icon shows on this button, while primaryUndoButton keeps its action text.
        primaryRedoButton.setHideActionText(true);

        // Navigation
        nextChangeButton = new JButton(IconLoader.loadIcon("next_change.png"));
        nextChangeButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnNextDiff));
        nextChangeButton.setEnabled(false);

        prevChangeButton = new JButton(IconLoader.loadIcon("prev_change.png"));
        prevChangeButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnPrevDiff));
        prevChangeButton.setEnabled(false);

        nextConflictButton = new JButton(IconLoader.loadIcon("next_conflict.png"));
        nextConflictButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnNextConflict));
        nextConflictButton.setEnabled(false);
        // Conflict navigation is meaningless outside merge mode, so these buttons are hidden there
        // as well as left off the merge-only toolbar group.
        nextConflictButton.setVisible(session.getMode().isMerge());

        prevConflictButton = new JButton(IconLoader.loadIcon("prev_conflict.png"));
        prevConflictButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnPrevConflict));
        prevConflictButton.setEnabled(false);
        prevConflictButton.setVisible(session.getMode().isMerge());

        // The two sync buttons are never disabled here; their listeners are attached in
        // registerListeners.
        syncSimulinkButton = new JButton(IconLoader.loadIcon("sync_simulink.png"));
        syncSimulinkButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnSyncSimulink));

        syncStateflowButton = new JButton(IconLoader.loadIcon("sync_stateflow.png"));
        syncStateflowButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnSyncStateflow));

        viewDiffButton = new JButton(IconLoader.loadIcon("view_diff.png"));
        viewDiffButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnViewDiff));
        viewDiffButton.setEnabled(false);

        // Merge
        hierarchyMergeAction = new ForwardingAction(this, HierarchyMergeAction.menuText);
        hierarchyMergeAction.putValue(Action.LARGE_ICON_KEY, HierarchyMergeAction.largeIcon);
        hierarchyMergeAction.putValue(Action.SMALL_ICON, HierarchyMergeAction.smallIcon);
        hierarchyMergeAction.setEnabled(false);
        hierarchyMergeButton = new JButton(hierarchyMergeAction);
        hierarchyMergeButton.setText(null);
        hierarchyMergeButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnHierarchyMerge));
        hierarchyMergeButton.setVisible(session.getMode().isMerge());

        // Enabled by updateMergeAction when filterMergeable leaves at least one selected node.
        mergeElementButton = new JButton(IconLoader.loadIcon("merge_elem.png"));
        mergeElementButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_document_btnMerge));
        mergeElementButton.setEnabled(false);
        mergeElementButton.setVisible(session.getMode().isMerge());

        // All four review actions start disabled; updateCheckActions enables the single ones when
        // a selected node has audit content and the recursive ones when, in addition, some
        // selected node has children.
        checkAction = new ApplyLeftAction(this, SetReviewedAction.checkSingleLabel);
        checkAction.putValue(Action.LARGE_ICON_KEY, SetReviewedAction.reviewedIcon24);
        checkAction.putValue(Action.SMALL_ICON, SetReviewedAction.reviewedIcon16);
        checkAction.setEnabled(false);
        uncheckAction = new ApplyRightAction(this, SetReviewedAction.uncheckSingleLabel);
        uncheckAction.putValue(Action.LARGE_ICON_KEY, SetReviewedAction.unreviewedIcon24);
        uncheckAction.putValue(Action.SMALL_ICON, SetReviewedAction.unreviewedIcon16);
        uncheckAction.setEnabled(false);
        secondCheckAction = new ApplyAllLeftAction(this, SetReviewedAction.checkRecursiveLabel);
        secondCheckAction.putValue(Action.LARGE_ICON_KEY, SetReviewedAction.reviewedHierarchyIcon24);
        secondCheckAction.putValue(Action.SMALL_ICON, SetReviewedAction.reviewedHierarchyIcon16);
        secondCheckAction.setEnabled(false);
        secondUncheckAction = new ApplyAllRightAction(this, SetReviewedAction.uncheckRecursiveLabel);
        secondUncheckAction.putValue(Action.LARGE_ICON_KEY, SetReviewedAction.unreviewedHierarchyIcon24);
        secondUncheckAction.putValue(Action.SMALL_ICON, SetReviewedAction.unreviewedHierarchyIcon16);
        secondUncheckAction.setEnabled(false);
        checkMenuButton = new DropDownButton(checkAction);
        checkMenuButton.setButtonText(null);
        checkMenuButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.menu_check_single_reviewed_tooltip));

        uncheckMenuButton = new DropDownButton(uncheckAction);
        uncheckMenuButton.setButtonText(null);
        uncheckMenuButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.menu_uncheck_single_reviewed_tooltip));

        // The popup variable is reused so each drop-down lists its single action first and its
        // recursive action second.
        JPopupMenu popup = checkMenuButton.getPopupMenu();
        popup.add(checkAction);
        popup.add(secondCheckAction);
        popup = uncheckMenuButton.getPopupMenu();
        popup.add(uncheckAction);
        popup.add(secondUncheckAction);

        // Undo and redo are placed at the top of the edit menu, then the report and export actions
        // and the highlight toggle are added.
        menu.populateAuditingMenu(this);
        menu.insertEditAction(undoAction, 0);
        menu.insertEditAction(redoAction, 1);
        menu.insertSeparator(2);
        menu.insertAction(refreshAction, 2);
        menu.insertAction(reclassifyAction, 3);
        menu.addCheckItem(actionController);

        // Toolbar
        undoToolButton = new JButton(undoAction);
        // Undo and redo tool buttons exist in every mode but are shown, and added to the toolbar,
        // only in merge mode.
        undoToolButton.setVisible(session.getMode().isMerge());
        undoToolButton.setHideActionText(true);
        redoToolButton = new JButton(redoAction);
        redoToolButton.setVisible(session.getMode().isMerge());
        redoToolButton.setHideActionText(true);

        // The legend button forwards to eventHandler.action with its own title and icon.
        DelegatingAction legendAction = new DelegatingAction(this.eventHandler.action, LocalizedMessages.getMessage(MessageKey.title_legend), IconLoader.loadIcon("ma_info.png"));
        legendButton = new JButton(legendAction);
        legendButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_legend));

        // Toolbar layout
        leftToolBar.add(primaryUndoButton);
        leftToolBar.add(primaryRedoButton);
        leftToolBar.addSeparator();
        leftToolBar.add(nextChangeButton);
        leftToolBar.add(prevChangeButton);
        leftToolBar.add(nextConflictButton);
        leftToolBar.add(prevConflictButton);
        leftToolBar.add(syncSimulinkButton);
        leftToolBar.add(syncStateflowButton);
        leftToolBar.add(viewDiffButton);
        // Merge-only controls are added after a separator only in merge mode; the review
        // drop-downs follow in every mode.
        if (session.getMode().isMerge()) {
            leftToolBar.addSeparator();
            leftToolBar.add(hierarchyMergeButton);
            leftToolBar.add(mergeElementButton);
            leftToolBar.add(undoToolButton);
            leftToolBar.add(redoToolButton);
        }
        leftToolBar.addSeparator();
        leftToolBar.add(checkMenuButton);
        leftToolBar.add(uncheckMenuButton);

        rightToolBar.add(legendButton);

        // File panel across the top, main toolbar to the west and the legend toolbar to the east,
        // all placed at the frame's north edge.
        JPanel toolBar = new JPanel();
        toolBar.setLayout(new BorderLayout());
        toolBar.add(diffPanel, BorderLayout.NORTH);
        toolBar.add(leftToolBar, BorderLayout.WEST);
        toolBar.add(rightToolBar, BorderLayout.EAST);
        getContentPane().add(toolBar, BorderLayout.NORTH);

        // Select Comparison panel
        upperSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(upperSplit, BorderLayout.CENTER);
        // A resize weight of 1.0 gives all extra height to the top component, the tree view,
        // keeping the lower panels' height stable.
        upperSplit.setResizeWeight(1.0);

        // Tabs
        treeView = new ModelViewPanel(this);
        upperSplit.add(treeView.getPanel());

        // Lower split pane
        overviewPanel = new AttributePanel(this);
        detailPanel = new DependenciesTab(this);
        logPanel = new EventLogPanel(this);
        syncPanel = new AuditPanel(this);
        // The attribute tab is always present; dependency and event-log tabs only in merge mode;
        // auditing only in the professional edition.
        layoutDock.getTabModel().addTab(overviewPanel);
        if (session.getMode().isMerge()) {
            layoutDock.getTabModel().addTab(detailPanel);
            layoutDock.getTabModel().addTab(logPanel);
        }
        if (TagUtil.isProfessional()) {
            layoutDock.getTabModel().addTab(syncPanel);
        }

        SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        // Each preference set to true pops the matching panel out into its own dialog through
        // addLayoutPanel instead of leaving it docked.
        if ((Boolean) prefs.isAttributeTable.getValue())
            this.addLayoutPanel(overviewPanel);
        if ((Boolean) prefs.isDependency.getValue())
            this.addLayoutPanel(detailPanel);
        if ((Boolean) prefs.isEventLog.getValue())
            this.addLayoutPanel(logPanel);
        if ((Boolean) prefs.isAuditing.getValue())
            this.addLayoutPanel(syncPanel);

        lowerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        lowerSplit.add(layoutDock);

        sideContent = new InfoPanel();
        sideContent.addExpansionListener(new ResetSizesListener(this));
        lowerSplit.add(sideContent);
        // Keeps the side panel at least 140 by 100 pixels when the divider is dragged.
        sideContent.setMinimumSize(new Dimension(140, 100));
        lowerSplit.setResizeWeight(1.0);

        WindowLayout config = new WindowLayout(getGraphicsConfiguration());
        Rectangle bounds = SimDiffPreferences.getInstance().getDocumentWindowPosition(config);
        // Uses the stored window width because the frame is not yet sized here, e.g. a saved width
        // of 1200 puts the divider at 900.
        lowerSplit.setDividerLocation((int) (0.75 * bounds.width));

        upperSplit.add(lowerSplit);

        // Status bar
        statusBar = new StatusBar(session.getMode());
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        // Disables report and export until the session holds a comparison.
        updateReclassifyButtons();

        // Listener registration needs every button and the tree view to exist, so it stays after
        // all construction above.
        registerListeners();

        AuditStore.getInstance().addListener(new RefreshListener2(this));

    }

    /**
     * For each side whose configured file differs from the session's current file, shows the
     * temporary copy's path, e.g. a converted left model displays getTempLeft; base is checked
     * only in three-way mode and output only when a separate output differs from the result file.
     */
    private void updateFileDisplay() {
        if (session.getMode().isThreeWay()) {
            if (!session.getConfig().getBaseFile().equals(session.getConfig().getCurrentBase())) {
                diffPanel.setDisplayValue(MergeSide2.Base, session.getConfig().getTempBase().getPath());
            }
        }
        if (!session.getConfig().getLeftFile().equals(session.getConfig().getCurrentLeft())) {
            diffPanel.setDisplayValue(MergeSide2.Left, session.getConfig().getTempLeft().getPath());
        }
        if (!session.getConfig().getRightFile().equals(session.getConfig().getCurrentRight())) {
            diffPanel.setDisplayValue(MergeSide2.Right, session.getConfig().getTempRight().getPath());
        }
        if (session.getConfig().hasSeparateOutput()
                && !session.getConfig().getOutputFile().equals(session.getConfig().getResultFile())) {
            diffPanel.setDisplayValue(MergeSide2.Output, session.getConfig().getTempOutput().getPath());
        }
    }

    public boolean hasOutputFile() {
        return session.getConfig().hasSeparateOutput();
    }

    /**
     * Attaches the filter, tree, navigation, merge and window-close listeners; the close listener
     * is what responds to the window's close button.
     */
    private void registerListeners() {

        FilterManager.getInstance().addListener(new CollectionChangeListener(this));

        // Navigation
        final SelectionFilter selectionFilter = new SelectionFilter(this);
        treeView.addModelChangeListener(selectionFilter);

        final TreeSelectionHandler2 statusUpdater = new TreeSelectionHandler2(this);
        treeView.addTreeSelectionListener(statusUpdater);

        nextChangeButton.addActionListener(new FirstMatchingNodeFinder(this, treeView));
        prevChangeButton.addActionListener(new LastMatchingNodeFinder(this, treeView));
        nextConflictButton.addActionListener(new FirstDifferenceNodeFinder(this, treeView));
        prevConflictButton.addActionListener(new LastDifferenceNodeFinder(this, treeView));
        viewDiffButton.addActionListener(new SelectedNodeListener(this));
        syncSimulinkButton.addActionListener(new SimulinkNavigateListener(this));
        syncStateflowButton.addActionListener(new StateflowNavigateListener(this));

        // Merge
        mergeElementButton.addActionListener(new SelectedItemsListener(this));

        // Window close handler
        addWindowListener(new MainWindowListener(this));
    }

    public void updateTimeStatus() {
        // Left status text becomes the elapsed session time formatted by TimeUtilities.
        statusBar.setLeftText(TimeUtilities.formatDuration(SessionState.getInstance().getElapsed()));
        statusBar.setMergeTooltip(LocalizedMessages.getMessage(MessageKey.comparison_time));
    }

    public void updateDifferenceStatus() {
        // Relies on statistics having been set by showResult; a null report shows "not available",
        // otherwise the summary and a tooltip with added, deleted and changed counts.
        DiffReporter diffResult = statistics.getReport();
        if (diffResult == null) {
            statusBar.setRightText(LocalizedMessages.formatMessage2(MessageKey.msg_status_bar_differences, LocalizedMessages.getMessage(ComponentMessages.not_available)));
            statusBar.setComparisonTooltip(LocalizedMessages.getMessage(MessageKey.tooltip_status_bar_differences_unavailable));
        } else {
            Metrics metrics = diffResult.getSummary();
            statusBar.setRightText(LocalizedMessages.formatMessage2(MessageKey.msg_status_bar_differences, metrics.getSummary()));
            statusBar.setComparisonTooltip(LocalizedMessages.formatMessage2(MessageKey.tooltip_status_bar_differences, metrics.getAdded(), metrics.getDeleted(), metrics.getChanged()));
        }
    }

    public void setStatusText(String status) {
        statusBar.setLeftText(status);
    }

    public void setStatusToolTip(String toolTip) {
        statusBar.setRightText(toolTip);
    }

    /**
     * Picks title, message and details for undo or redo failures; any other exception gets a
     * generic title, no details and an extra log line, and every path ends in a warning dialog.
     */
    protected void handleUndoRedoError(Exception ex) {
        String title;
        String message;
        String details;
        if (ex instanceof UndoFailure) {
            title = LocalizedMessages.getMessage(MessageKey.dlg_title_cannot_undo);
            message = LocalizedMessages.getMessage(MessageKey.dlg_msg_undo_history_lost);
            details = ((UndoFailure) ex).getDetail();
        } else if (ex instanceof RedoFailure) {
            title = LocalizedMessages.getMessage(MessageKey.dlg_title_cannot_redo);
            message = LocalizedMessages.getMessage(MessageKey.dlg_msg_redo_history_lost);
            details = ((RedoFailure) ex).getDetail();
        } else {
            title = "Unexpected exception: " + ex.getClass().getSimpleName();
            message = LocalizedMessages.getMessage(MessageKey.msg_unexpected_error);
            details = null;
            LOG.error(title);
        }
        LOG.error("Could not undo/redo.\nMessage: " + message + "\nDetails: " + details, ex);
        UserMessage.warning(message, title, details);
    }

    public int getDividerOffset() {
        // Distance from the divider to the bottom, e.g. height 800 with divider at 600 gives 200;
        // setDividerOffset applies the inverse so the lower pane keeps its height after a resize.
        return upperSplit.getSize().height - upperSplit.getDividerLocation();
    }

    public void setDividerOffset(int offset) {
        upperSplit.setDividerLocation(upperSplit.getSize().height - offset);
    }

    public void showResult(DiffReporter diffResult) {
        // A new TreeStatistics is built even for a null report, so statistics is never null after
        // the first call.
        statistics = new TreeStatistics(diffResult);

        treeView.showReport(diffResult == null ? null : diffResult);

        refreshStatus();

        updateNavigationButtons();
        updateReclassifyButtons();

        // With no report the change count is 0, which is passed to the dependency panel's split
        // location.
        int changeCount = diffResult == null ? 0 : diffResult.getDifferenceCount();
        detailPanel.setSplitLocation(changeCount);
    }

    public void addUndoListeners() {
        // Each call adds another pair of listeners to the undo manager, so calling it twice
        // duplicates refresh and undo/redo updates.
        MergeUndoManager undoManager = SessionState.getInstance().getEnvironment();
        undoManager.addListener(new RefreshListener(this));
        undoManager.addListener(new UndoRedoListener(this));
    }

    public void highlightElement(MergeNode2 node) {
        List<MergeNode2> list = new LinkedList<MergeNode2>();
        list.add(node);
        this.highlightElements(list);
    }

    /**
     * Highlights the given nodes and their ancestors in the target and
     * contributor models.
     *
     * @param nodes
     *            a list of nodes
     */
    public void highlightElements(List<MergeNode2> nodes) {
        // Does nothing unless the highlight toggle is selected, and stops after logging when no
        // engine connection can be made.
        if (!actionController.isSelected()) {
            return;
        }
        MatlabEngine eng = null;
        try {
            eng = MatlabSession.connect(matlabSession);
        } catch (MatlabEngineException ex) {
            LOG.error("Unable to update element highlightings.", ex);
            return;
        }

        // One highlighter per model, target and contributor, each applied to every node and its
        // ancestors.
        Highlighter higTarget = new Highlighter(ProgressMonitor2.DEFAULT, ModelTarget.Target, eng, false);
        Highlighter higHighlighter = new Highlighter(ProgressMonitor2.DEFAULT, ModelTarget.Contributor, eng, false);

        // A node is highlighted once no other queued node is its descendant;
        // otherwise it is put back at the end of the queue.
        LinkedList<MergeNode2> eliminationQueue = new LinkedList<MergeNode2>(nodes);

        // For a queue [X, Y] where X is covered by Y, X goes to the back giving [Y, X]; Y is
        // highlighted, then X is checked against an empty rest and highlighted too, so the last
        // node left is always processed.
        while (!eliminationQueue.isEmpty()) {
            MergeNode2 node = eliminationQueue.remove();

            if (isNotCovered(node, eliminationQueue)) {
                highlightTree(node, higTarget, higHighlighter);
            } else {
                eliminationQueue.add(node);
            }
        }
    }

    private void highlightTree(MergeNode2 currentNode, Highlighter higBase, Highlighter higTarget) {
        // Walks from the node up through getParent to the root, highlighting every ancestor in
        // both models; ancestors shared by several nodes are processed once per node.
        MergeNode2 node = currentNode;
        while (node != null) {

            highlightNode(node, higBase);
            highlightNode(node, higTarget);

            node = node.getParent();
        }
    }

    /**
     * Returns false as soon as DiffNodes.isDescendantOf holds for the node and any queued other;
     * an empty queue yields true.
     */
    private boolean isNotCovered(MergeNode2 node, LinkedList<MergeNode2> others) {
        for (MergeNode2 other : others) {
            if (DiffNodes.isDescendantOf(node, other)) {
                return false;
            }
        }

        return true;
    }

    private void highlightNode(MergeNode2 node, Highlighter higHighlighter) {
        // Problems are logged at info level when the node's result deletes from the target and at
        // error level otherwise; clearMessages is needed because the same highlighter is reused,
        // and without it earlier messages would be reported again for every later node.
        higHighlighter.processElement(node, true);
        if (higHighlighter.hasErrors() || higHighlighter.hasWarnings()) {
            MergeAction2 action = node.getResult();
            if (action != null && action.getActionKind() == ActionKind.DELETE_FROM_TARGET) {
                LOG.info("Error/s found while highlighting: " + higHighlighter.getErrors());
                LOG.info("Warning/s found while highlighting: " + higHighlighter.getWarnings());
            } else {
                LOG.error("Error/s found while highlighting: " + higHighlighter.getErrors());
                LOG.error("Warning/s found while highlighting: " + higHighlighter.getWarnings());
            }
            higHighlighter.clearMessages();
        }
    }

    @SuppressWarnings("unchecked")
    private static Comparable maxOf(Comparable v1, Comparable v2) {
        if (v1 == null)
            return v2;
        if (v2 == null)
            return v1;
        if (v1.compareTo(v2) > 0)
            return v1;
        else
            return v2;
    }

    private MatlabVersion maxVersion(MatlabVersion vn1, MatlabVersion vn2, MatlabVersion vn3) {
        // Returns null only when all three versions are null.
        return (MatlabVersion) maxOf(vn1, maxOf(vn2, vn3));
    }

    /**
     * Recomputes the statistics, if available, and refreshes the status bar.
     */
    final void refreshStatus() {
        // Skipped before the first showResult; otherwise recomputes counts and pushes them to the
        // status bar.
        if (statistics != null) {
            statistics.compute();
            statusBar.setStats(statistics);
            statusBar.updateStatusText();
        }
    }

    protected void refreshAll() {
        // Recomputes every selection-dependent control; it does not touch undo/redo or the report
        // buttons.
        updateViewDiffAction();
        updateNavigationButtons();
        updateMergeAction();
        updateHierarchyMergeAction();
        updateCheckActions();
    }

    private void updateViewDiffAction() {
        List<MergeNode2> selected = treeView.getSelectedNodes();
        boolean enabled = false;
        // View-diff needs exactly one selected node, and that node must have a source reference.
        if (selected.size() == 1) {
            MergeNode2 node = selected.get(0);
            enabled = DiffNodes.hasSourceReference(node);
        }
        viewDiffButton.setEnabled(enabled);
    }

    private void updateHierarchyMergeAction() {
        List<MergeNode2> selected = treeView.getSelectedNodes();
        boolean enabled = false;
        for (MergeNode2 node : selected) {
            if (node.hasChildren()) {
                enabled = true;
                break;
            }
        }
        hierarchyMergeAction.setEnabled(enabled);
    }

    private void updateMergeAction() {
        // The merge button counts only selected nodes that filterMergeable keeps, i.e.
        // non-executed and unpruned ones.
        List<MergeNode2> selected = treeView.getSelectedNodes();
        selected = filterMergeable(selected);

        boolean enabled = selected.size() > 0;
        mergeElementButton.setEnabled(enabled);
    }

    private void updateCheckActions() {
        List<MergeNode2> selected = treeView.getSelectedNodes();
        boolean check = false;
        boolean checkAll = false;
        // Outside the professional edition all four review actions stay disabled.
        if (TagUtil.isProfessional()) {
            boolean hasChildren = false;
            boolean hasTag = false;

            // The flags may come from different nodes, e.g. a childless node with audit content
            // plus a parent without it enables the recursive actions; the loop stops once both
            // flags are true.
            for (MergeNode2 node : selected) {
                hasChildren |= node.hasChildren();
                hasTag |= TagUtil.hasAuditContent(node);

                if (hasChildren && hasTag) {
                    break;
                }
            }
            check = hasTag;
            checkAll = hasTag && hasChildren;
        }

        checkAction.setEnabled(check);
        uncheckAction.setEnabled(check);
        secondCheckAction.setEnabled(checkAll);
        secondUncheckAction.setEnabled(checkAll);
    }

    public void updateUndoRedo() {
        updateUndoAction();
        updateRedoAction();
    }

    public void updateUndoAction() {
        MergeUndoManager undoManager = SessionState.getInstance().getEnvironment();
        undoAction.setEnabled(undoManager.canUndo());

        // The tooltip names the next undoable step when one exists, otherwise falls back to the
        // default undo hint; redo below follows the same rule.
        String text = undoManager.canUndo() ? undoManager.getUndoPresentationName() : LocalizedMessages.getMessage(MessageKey.tooltip_undo_merge_action);
        undoAction.putValue(Action.SHORT_DESCRIPTION, text);
    }

    public void updateRedoAction() {
        MergeUndoManager undoManager = SessionState.getInstance().getEnvironment();
        redoAction.setEnabled(undoManager.canRedo());

        String text = undoManager.canRedo() ? undoManager.getRedoPresentationName() : LocalizedMessages.getMessage(MessageKey.tooltip_redo_merge_action);
        redoAction.putValue(Action.SHORT_DESCRIPTION, text);
    }

    private void updateNavigationButtons() {
        // All navigation also needs a root node to start from.
        boolean selected = (treeView.getRootNode() != null);

        // Counts left after subtracting handled ones, e.g. 10 mergeable changes with 6 ok and 4
        // warned leave 0, so changes is false and the tree view's enabled state is set to false.
        boolean changes = statistics.getMergeableChangeCount() - (statistics.getMergeableChangeOkCount() + statistics.getMergeableChangeWarnCount()) > 0;

        boolean differences = (statistics.getChangeCount() - (statistics.getMergeableChangeOkCount() + statistics.getMergeableChangeWarnCount())) > 0;

        boolean conflicts = (statistics.getConflictCount() - (statistics.getMergeableConflictOkCount() + statistics.getMergeableConflictWarnCount())) > 0;

        // Change buttons follow the differences count and conflict buttons the conflict count,
        // each also requiring a root node.
        prevChangeButton.setEnabled(selected && differences);
        nextChangeButton.setEnabled(selected && differences);
        prevConflictButton.setEnabled(selected && conflicts);
        nextConflictButton.setEnabled(selected && conflicts);
        treeView.getTreeView().setEnabledState(selected && changes);
    }

    private void updateReclassifyButtons() {
        // Both actions share the same condition: a comparison exists and the license variant is at
        // least professional.
        refreshAction.setEnabled(session.hasComparison() && ProductLicense.getInstance().getVariant().atLeast(ProductVariant.PROFESSIONAL));
        reclassifyAction.setEnabled(session.hasComparison() && ProductLicense.getInstance().getVariant().atLeast(ProductVariant.PROFESSIONAL));
    }

    private boolean confirmExit() {
        // Exit proceeds only if the auditing panel accepts discarding and the save prompt allows
        // continuing; a refusal at either step returns false and the window stays open.
        LOG.info("Checking Auditing data before SimDiff 4 exit");
        if (syncPanel.confirmDiscard()) {
            if (TagUtil.confirmSaveBeforeContinue(this)) {
                LOG.info("SimDiff 4 exiting...");
                boolean sessionClosed = MatlabSession.closeOpenSystems(this);
                try {
                    // A failure here is only logged; the result still depends on whether the open
                    // systems were closed.
                    session.initializeConfig();
                } catch (IOException ex) {
                    LOG.error("Unable to sync target model file", ex);
                }
                return sessionClosed;
            }
        }
        return false;
    }

    public List<MergeNode2> mergeAll(List<MergeNode2> nodesToMerge, MergeStepFactory mergeStepFactory) {
        // Wraps the nodes in one MultiMergeStep and runs it behind the shared progress dialog.
        Execution task = new MultiMergeStep(matlabSession, nodesToMerge, this, logPanel, mergeStepFactory);
        return runWithProgress(task, MessageKey.title_merge_progress,
                MessageKey.msg_dlg_multimerge_complete_with_warnings,
                MessageKey.msg_dlg_multimerge_complete_with_errors,
                "Exception while performing multiple merges");
    }

    private List<MergeNode2> runWithProgress(Execution task, MessageKey titleKey, MessageKey warningMsg, MessageKey errorMsg, String errorTitle) {
        // The task runs on its own thread while the dialog, set to close on completion or cancel,
        // is shown.
        Thread mergeThread = new Thread(task);

        ProgressDialog progressDialog = new ProgressDialog(MergeWindow.this, LocalizedMessages.getMessage(titleKey), true);
        progressDialog.setTask(task);
        IconLoader.centerDialog(progressDialog);
        progressDialog.setController(new MergeResultErrorHandler(MergeWindow.this, progressDialog, "Merge", task, warningMsg, errorMsg));
        progressDialog.getController().setCloseOnComplete(true);
        progressDialog.getController().setCloseOnCancel(true);

        mergeThread.start();

        // Code after this call reads the task's actions, so it relies on setVisible returning only
        // once the dialog has closed.
        progressDialog.setVisible(true);

        List<MergeNode2> completedActions = task.getActions();
        refreshAfterMerge(completedActions);
        return completedActions;
    }

    public void refreshAfterMerge(List<MergeNode2> completedActions) {

        // With no list the tree is just repainted; otherwise each merged node is selected and
        // highlighted, then all panels and the status are refreshed either way.
        if (completedActions == null) {
            treeView.getPanel().repaint();
        } else {
            for (MergeNode2 node : completedActions) {
                treeView.selectNode(node);
            }
            highlightElements(completedActions);
        }
        overviewPanel.reload();
        detailPanel.refresh();
        syncPanel.refresh();
        sideContent.refresh();

        refreshStatus();
        updateMergeAction();
        updateNavigationButtons();
    }

    public List<MergeNode2> mergeElement(final MergeNode2 element) {
        MergeAction2 action = element.getResult();
        // Nodes without a result, or whose result was already executed, are refused with a dialog
        // and an empty list, and no task starts.
        if (action == null) {
            UserMessage.warning(LocalizedMessages.getMessage(MessageKey.msg_dlg_unable_to_merge),
                    LocalizedMessages.getMessage(MessageKey.title_dlg_unable_to_merge));
            return Collections.emptyList();
        } else {
            if (action.getMergeNode().getStatus() != ExecutionStatus.NONEXECUTED) {
                UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_dlg_already_merged),
                        LocalizedMessages.getMessage(MessageKey.title_dlg_already_merged));
                return Collections.emptyList();
            }
        }
        Execution task = new SingleElementMergeJob(matlabSession, element, this, logPanel);
        return runWithProgress(task, MessageKey.title_merge_progress,
                MessageKey.msg_dlg_merge_complete_with_warnings,
                MessageKey.msg_dlg_merge_complete_with_errors,
                "Exception while performing merge");
    }

    public List<MergeNode2> automergeElement(MergeNode2 node) {
        // Same flow as mergeAll but with a HierarchyMergeTask rooted at the node and automerge
        // messages.
        Execution task = new HierarchyMergeTask(matlabSession, node, this, logPanel);
        return runWithProgress(task, MessageKey.title_automerge_progress,
                MessageKey.msg_dlg_automerge_complete_with_warnings,
                MessageKey.msg_dlg_automerge_complete_with_errors,
                "Exception while performing automerge");
    }

    public void displayElement(MergeNode2 element, ModelTarget elementType) {

        // Nodes without a source reference are only logged, using the target element's path, else
        // the contributor's, else "(NULL)".
        if (!DiffNodes.hasSourceReference(element)) {
            Element2 left = element.getElement().getTarget();
            Element2 right = element.getElement().getContributor();
            Element2 someElement = (left != null) ? left : right;
            LOG.warn("Tried to display an element that cannot be displayed: "
                    + (someElement != null ? ModelSimulinkUtil.pathOf(someElement) : "(NULL)"));
            return;
        }

        MergeAction2 action = element.getResult();
        // An executed deletion from the target is reported to the user instead of being displayed.
        if (action != null && action.getMergeNode().getStatus() != ExecutionStatus.NONEXECUTED
                && action.getActionKind() == ActionKind.DELETE_FROM_TARGET) {
            UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_dlg_element_deleted),
                    LocalizedMessages.getMessage(MessageKey.title_dlg_element_deleted));
            return;
        }

        DisplayElementJob task = new DisplayElementJob(this, element, elementType);
        Thread thread = new Thread(task);

        ProgressDialog progressDialog = new ProgressDialog(MergeWindow.this, LocalizedMessages.getMessage(MessageKey.job_activity_displaying_element), true);
        // This dialog closes on completion only; unlike runWithProgress no close-on-cancel is set
        // and no result is read afterwards.
        progressDialog.setController(new DiffViewErrorHandler(MergeWindow.this, progressDialog, "Element display"));
        progressDialog.getController().setCloseOnComplete(true);
        progressDialog.setTask(task);
        IconLoader.centerDialog(progressDialog);

        thread.start();

        progressDialog.setVisible(true);
    }

    public ToolInstallation getMatlabSession() {
        // Reselects an installation when none is cached or the cached one is unavailable, based on
        // the highest of the three model versions.
        if (matlabSession == null || !matlabSession.isAvailable()) {

            MatlabVersion vnBase = SessionState.getInstance().getBaseVersion();
            MatlabVersion vnTarget = SessionState.getInstance().getTargetVersion();
            MatlabVersion vnContrib = SessionState.getInstance().getContributorVersion();

            MatlabVersion maxVersion = maxVersion(vnBase, vnTarget, vnContrib);

            MatlabSelector selector = new MatlabSelector(this);
            ToolInstallation selectedVersion = selector.selectMatlab(maxVersion);

            // When no installation is found the null result is still stored, so the next call
            // tries the selection again.
            if (selectedVersion == null) {
                String msg = "No MATLAB installation found to work with following Simulink model versions." + "\n  vnBase: " + vnBase.toString()
                + "\n  vnTarget: "
                + vnTarget.toString()
                + "\n  vnContrib: " + vnContrib.toString();
                LOG.info(msg);
            }

            matlabSession = selectedVersion;
        }

        return matlabSession;
    }

    public void setSelectedElement(MergeNode2 element) {
        // A null element clears the selection by passing an empty set.
        setSelectedElements(element == null ? Collections.<MergeNode2> emptySet() : Collections.singleton(element));
    }

    public void setSelectedElements(Collection<MergeNode2> elements) {

        // The tree selection is applied first; null or empty input stops right after it.
        treeView.selectNodes(elements);

        if (elements == null || elements.size() <= 0) {
            return;
        }

        boolean shouldClearFilters = false;
        FilteredNodeNavigator filteredModel = treeView.getTreeModel();
        // The first node hidden by the current filter triggers a single yes/no prompt, and only a
        // yes resets the filter.
        for (MergeNode2 node : elements) {
            if (filteredModel != null && !filteredModel.matchesFilter(node)) {

                int option = JOptionPane.showConfirmDialog(this,
                        UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_element_filtered, "Simulink")),
                        LocalizedMessages.getMessage(MessageKey.title_element_filtered),
                        JOptionPane.YES_NO_OPTION);
                shouldClearFilters = (option == JOptionPane.YES_OPTION);
                break;
            }
        }

        if (shouldClearFilters) {
            treeView.resetFilter();
        }

    }

    public OperationSettings getMergeOptions() {
        return session.getMode();
    }

    public ModelViewPanel getTreeView() {
        return treeView;
    }

    public void tryClose() {
        // The window is hidden and disposed only when confirmExit returns true.
        if (confirmExit()) {
            this.setVisible(false);
            this.dispose();
        }
    }

    @Override
    public void dispose() {
        // Saves the merge action log into the application data directory; a write failure is
        // logged at debug level and does not stop shutdown.
        try {
            logPanel.exportLog(new File(SimMerge.getAppDataDir(), "merge_actions.log"));
        } catch (IOException ex) {
            LOG.debug("error saving merge_actions.log", ex);
        }

        saveLayoutBounds();
        // Disposing this window ends the whole process with status 0 after saving pop-out bounds.
        SimMergeUtils.exitProgram(0);
    }

    static List<MergeNode2> filterMergeable(List<MergeNode2> nodes) {
        // Returns a new list with the nodes DiffNodes.isNonExecutedUnpruned accepts, leaving the
        // input unchanged; an empty input gives an empty list.
        List<MergeNode2> merged = new ArrayList<MergeNode2>();
        for (MergeNode2 node : nodes) {
            if (DiffNodes.isNonExecutedUnpruned(node)) {
                merged.add(node);
            }
        }
        return merged;
    }

    public void addLayoutPanel(TabDescriptor panel) {
        // Pops the panel out of the dock into its own dialog.
        layoutDock.popOut(panel);
    }

    public void removeAllLayoutPanels() {
        for (TabDescriptor tab : layoutDock.getPoppedOutTabs()) {
            layoutDock.popIn(tab);
        }
    }

    private void saveLayoutBounds() {
        // Only popped-out tabs are saved, each into the preference matching its panel; tabs
        // matching none of the four panels are ignored.
        for (TabDescriptor tab : layoutDock.getPoppedOutTabs()) {
            TabDialog dialog = layoutDock.getPopOutDialog(tab);

            if (overviewPanel.equals(tab)) {
                SimDiffPreferences.getInstance().attributeTableWindowPosition.set(dialog.getBounds());
            } else if (logPanel.equals(tab)) {
                SimDiffPreferences.getInstance().eventLogWindowPosition.set(dialog.getBounds());
            } else if (detailPanel.equals(tab)) {
                SimDiffPreferences.getInstance().dependencyWindowPosition.set(dialog.getBounds());
            } else if (syncPanel.equals(tab)) {
                SimDiffPreferences.getInstance().auditingWindowPosition.set(dialog.getBounds());
            }
        }
    }

    public AbstractAction getUndoAction() {
        return hierarchyMergeAction;
    }

    public AbstractAction getCheckAction() {
        return checkAction;
    }

    public AbstractAction getUncheckAction() {
        return uncheckAction;
    }

    public AbstractAction getMenuCheckAction() {
        return secondCheckAction;
    }

    public AbstractAction getMenuUncheckAction() {
        return secondUncheckAction;
    }

    public DiffReporter getResult() {
        return session.getResult();
    }

    public ToolInstallation getMatlab() {
        return this.matlabSession;
    }

    public MergeFileSet getFileSet() {
        return session.getConfig();
    }

    public void logAction(LogEntry event) {
        logPanel.write(event);
    }

    public HiliteChangesAction getActionController() {
        return this.actionController;
    }

    public void reclassify() {
        // Reclassification compares the result file with the current right file and runs a
        // HighlightJob behind a modal progress dialog.
        FileSource baseSource = new FileSource(session.getConfig().getResultFile());
        FileSource rightSource = new FileSource(session.getConfig().getCurrentRight());
        HighlightJob task = new HighlightJob(session.getResult(), session.getMode(), baseSource, rightSource, true);
        Thread thread = new Thread(task);
        ProgressDialog progressDialog = new ProgressDialog(this, LocalizedMessages.getMessage(MessageKey.title_reclassifying_progress), true);
        progressDialog.setController(new ReclassifyErrorHandler(MergeWindow.this, progressDialog, "Reclassification"));
        progressDialog.setCancelled(true);
        progressDialog.getController().setCloseOnComplete(true);
        progressDialog.setTask(task);
        IconLoader.centerDialog(progressDialog);

        thread.start();

        progressDialog.setVisible(true);

        // Models are colored only when the job completed and the color-highlight preference is on;
        // refiltering and metric recomputation happen in every case.
        if (task.isCompleted() && SimDiffPreferences.getInstance().colorHiliteModels.getValue()) {
            actionController.hiliteModels(true);
        }
        treeView.refilter();

        session.getResult().computeMetrics();
        // Passing null makes refreshAfterMerge repaint the tree instead of selecting nodes, then
        // refresh panels and status.
        refreshAfterMerge((List<MergeNode2>) null);
    }

    private void updateProgressLabel(ProgressDialog progressDialog, UserMessage progress) {
        JLabel label = progressDialog.getMessageLabel();
        // A null level removes the icon; ERROR, WARNING and INFO each pick their own icon, and
        // other levels leave the icon unchanged.
        if (progress.level == null) {
            label.setIcon(null);
        } else {
            switch (progress.level) {
                case ERROR:
                    label.setIcon(IconLoader.loadIcon("ma_err.png"));
                    break;
                case WARNING:
                    label.setIcon(IconLoader.loadIcon("ma_warn.png"));
                    break;
                case INFO:
                    label.setIcon(IconLoader.loadIcon("ma_info.png"));
                    break;
                default:
                    break;
            }
        }

        // Builds HTML with one paragraph each for message and hint, e.g. message "Done" and no
        // hint give "<html><p>Done</p></html>".
        StringBuilder sb = new StringBuilder();

        // wrap with html

        sb.append("<html>");

        if (progress.message != null) {
            sb.append("<p>");
            sb.append(progress.message);
            sb.append("</p>");
        }
        if (progress.hint != null) {
            sb.append("<p>");
            sb.append(progress.hint);
            sb.append("</p>");
        }

        sb.append("</html>");
        progressDialog.getMessageLabel().setText(sb.toString());
    }

    public void refreshVisibleView() {
        // Moves focus to the auditing comments only when the auditing tab is the selected one.
        if (layoutDock.getTabModel().getTabAt(layoutDock.getTabModel().getSelectedIndex()).equals(syncPanel)) {
            syncPanel.focusComments();
        }
    }

    public AuditPanel getSyncPanel() {
        return this.syncPanel;
    }

    public boolean runDiff() {
        // An existing comparison is recalculated; otherwise the full first-run path in doDiff is
        // taken.
        return ((session.hasComparison())
                ? recalcDiff()
                        : doDiff());
    }

    private boolean doDiff() {
        LOG.info("Doing Diff");

        // Obtain the models and version numbers
        File base = session.getConfig().getCurrentBase();
        File target =session.getConfig().getResultFile();
        File contributor = session.getConfig().getCurrentRight();

        // Read the Simulink version of each model
        MatlabVersion vnBase = ModelSimulinkUtil.readSimulinkVersion(base);
        if (vnBase == null) {
            return false;
        }
        MatlabVersion vnTarget = ModelSimulinkUtil.readSimulinkVersion(target);
        if (vnTarget == null) {
            return false;
        }
        MatlabVersion vnContrib = ModelSimulinkUtil.readSimulinkVersion(contributor);
        if (vnContrib == null) {
            return false;
        }

        // Find highest Simulink model version
        MatlabVersion maxVersion = maxVersion(vnBase, vnTarget, vnContrib);
        if (maxVersion == null) {
            return false;
        }

        Object valueOf = null;

        ToolInstallation selectedVersion = null;
        ConvertModelsJob convertModelsJob = null;
        BreakLinksJob breakLinksJob = null;

        boolean doBreakLinks = session.hasConversionJob();
        boolean doMergeMode = session.getMode().isMerge();
        boolean doDiff = session.needsDiff();

        // Check if either one of the mode is true to open up MATLAB GUI
        if (doMergeMode || doBreakLinks || doDiff) {
            LOG.info("MATLAB connection required. MergeMode=" + doMergeMode + "  BreakLinks=" + doBreakLinks + "  WorkspaceDiff=" + doDiff);

            String strVNBase = vnBase.toString();
            String strVNTarget = vnTarget.toString();
            String strVNContrib = vnContrib.toString();
            String strMaxVersion = maxVersion.toString();

            MatlabSelector selector = new MatlabSelector(this);
            selectedVersion = selector.selectMatlab(maxVersion);
            // Version of MATLAB to be used is not found
            if (selectedVersion == null) {
                return false;
            }

            LOG.info("Max Simulink model version: " + strMaxVersion);

            MatlabVersion simVersion = selectedVersion.getSimulinkVersionInfo();
            MatlabVersion displayVersion = simVersion == null ? null : simVersion.truncate(2);
            LOG.info("MATLAB installation's Simulink version: " + displayVersion);

            // selectedMatlabOld means a non-default installation whose version, trimmed by
            // truncate(2), differs from the highest model version.
            boolean useDefaultMatlab = selectedVersion.equals(VersionRegistry.getInstance().getDefaultEntry());
            boolean modelVersionsNotEqual = !(maxVersion.equals(vnBase) && maxVersion.equals(vnTarget) && maxVersion.equals(vnContrib));
            boolean selectedMatlabOld = !useDefaultMatlab && !maxVersion.equals(displayVersion);

            if (doMergeMode) {

                // Reduces to mismatched model versions or an old installation, e.g. base and
                // target at one version and contributor at a higher one gives the mismatch message
                // and a choice among installations at least that version.
                if ((modelVersionsNotEqual) || (selectedMatlabOld && !modelVersionsNotEqual)) {
                    String message;
                    if (modelVersionsNotEqual) {
                        LOG.info("Model version mismatch found.");
                        if (session.getMode().isThreeWay()) {
                            message = UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_model_version_mismatch, strVNBase, strVNTarget, strVNContrib));
                        } else {
                            message = UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_model_version_mismatch_no_base, strVNTarget, strVNContrib));
                        }
                    } else {
                        LOG.info("Unable to automatically find exact matching MATLAB version for selected models.");
                        message = UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_matlab_version_mismatch, strMaxVersion));
                    }
                    selectedVersion = chooseMatlabInstall(
                            message,
                            VersionRegistry.getInstance().getEntriesAtLeast(maxVersion));
                    if (selectedVersion == null) {
                        return false;
                    }
                    // The three flags compare each model's version with displayVersion; the base
                    // flag is computed in all modes while the job also gets the three-way setting.
                    convertModelsJob = new ConvertModelsJob(selectedVersion,
                            session.getConfig(),
                            session.getMode().isThreeWay(),
                            !vnBase.equals(displayVersion),
                            !vnTarget.equals(displayVersion),
                            !vnContrib.equals(displayVersion));
                }
            } else if (doBreakLinks) {
                // Break-links and diff use the same mismatch message and only ask the user when
                // the selected installation is old; cancelling ends the run with false.
                if (selectedMatlabOld) {
                    List<ToolInstallation> listEntries = VersionRegistry.getInstance().getEntriesAtLeast(maxVersion);
                    String message = UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_matlab_version_mismatch_break_links, strMaxVersion));

                    selectedVersion = chooseMatlabInstall(message, listEntries);
                    if (selectedVersion == null) {
                        return false;
                    }
                }
                breakLinksJob = new BreakLinksJob(session, selectedVersion);
            } else if (doDiff) {
                if (selectedMatlabOld) {
                    List<ToolInstallation> listEntries = VersionRegistry.getInstance().getEntriesAtLeast(maxVersion);
                    String message = UserMessage.toHtml(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_matlab_version_mismatch_break_links, strMaxVersion));

                    selectedVersion = chooseMatlabInstall(message, listEntries);
                    if (selectedVersion == null) {
                        return false;
                    }
                }
            }

            // A change of installation disconnects the current engine; the first selection also
            // disconnects, since nothing equals a null matlabSession.
            if (!selectedVersion.equals(matlabSession)) {
                MatlabSession.disconnect();
            }
            matlabSession = selectedVersion;
        }
        // The GUI is refreshed from the session result whatever runJobs returns.
        boolean result = session.runJobs(convertModelsJob, breakLinksJob, this);
        updateGuiFromDiff();

        // A session flag set during the run adds a warning dialog after the result is shown.
        if (SessionState.getInstance().isFlagSet()) {
            String title = LocalizedMessages.getMessage(MessageKey.sltest_harness_detected_warning_title);
            UserMessage.warning(LocalizedMessages.getMessage(MessageKey.sltest_harness_detected_warning_msg), title, LocalizedMessages.getMessage(MessageKey.sltest_harness_detected_warning_details));
        }

        return result;
    }

    private boolean recalcDiff() {
        LOG.info("Recalculating Diff");
        // Clears the shown result and status texts before recalculating, so a failed run does not
        // leave stale figures.
        showResult((DiffReporter) null);

        setStatusText("");
        setStatusToolTip("");

        boolean result = session.runDiff(session.getConfig(), this);
        updateGuiFromDiff();

        return result;
    }

    private void updateGuiFromDiff() {
        // Order matters: showResult sets statistics before updateDifferenceStatus reads it.
        LOG.info("==Updating GUI from diff results...==");
        updateFileDisplay();
        updateTimeStatus();
        showResult(session.getResult());
        updateDifferenceStatus();
    }

    private ArrayList<String> buildVersionLabels(List<ToolInstallation> installations) {
        // One label per installation, in order, joining its version, the literal " Simulink " and
        // its Simulink version info, so list index and label index match.
        ArrayList<String> versionLabels = new ArrayList<String>(installations.size());

        for (ToolInstallation inst : installations) {
            StringBuilder buf = new StringBuilder();
            buf.append(inst.getMatlabVersion());
            buf.append(" Simulink ");
            buf.append(inst.getSimulinkVersionInfo());
            versionLabels.add(buf.toString());
        }
        return versionLabels;
    }

    private ToolInstallation chooseMatlabInstall(
            String header,
            List<ToolInstallation> installations) {
        ArrayList<String> versionLabels = buildVersionLabels(installations);
        String selected = (String) JOptionPane.showInputDialog(this,
                header,
                LocalizedMessages.getMessage(MessageKey.title_dlg_matlab_version_mismatch),
                JOptionPane.WARNING_MESSAGE,
                null,
                versionLabels
                .toArray(new String[versionLabels.size()]),
                null);

        // Cancelling the dialog returns null, which callers treat as ending the run.
        if (selected == null) {
            return null;
        }

        // Maps the chosen label back by index; if two installations share a label, indexOf
        // resolves to the first of them.
        ToolInstallation selectedVersion = installations.get(versionLabels.indexOf(selected));
        LOG.info("Selected Simulink installation version: " + selectedVersion.getSimulink());
        return selectedVersion;
    }
}
