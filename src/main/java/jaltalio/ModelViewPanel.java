/*
 * Builds the model view: a toolbar row with a search box, filter button, collapse and expand
 * actions and view-mode toggles, above a DiffPanel tree, plus the listeners that drive filtering,
 * selection and navigation. Helper classes share state through package fields. CombinedNodeFilter
 * reads filterChain and modeFilter, SearchListener2 reads the search field, and the navigation
 * actions and scroll task read treeView. refilter installs the combined filter on the
 * FilteredNodeNavigator model, bracketed by the selection handler's update calls. selectNodes maps
 * nodes to tree paths and queues the scroll for later on the event queue.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ModelViewPanel {

  static final Logger logger = Logger.getLogger(ModelViewPanel.class);

  /**
   * Root component returned by getPanel; it holds the toolbar row above the tree view.
   */
  private final JPanel mainPanel;
  /**
   * The diff tree. It is package-visible so the navigation actions, search listener and scroll
   * task can reach it through this panel.
   */
  final DiffPanel treeView;
  final SearchBox searchField;

  /**
   * One action per selectable view mode. getFilterMode parses the selected button's action command
   * back into a ViewMode.
   */
  private final ModeAction wholeModelAction = new ModeAction(this,
      ViewMode.WHOLE_MODEL);
  private final ModeAction allChangesAction = new ModeAction(this,
      ViewMode.ALL_CHANGES);
  private final ModeAction leftChangesAction = new ModeAction(this,
      ViewMode.LEFT_CHANGES);
  private final ModeAction rightChangesAction = new ModeAction(this,
      ViewMode.RIGHT_CHANGES);
  /**
   * Holds the mode toggle buttons so that at most one is selected. The left and right buttons join
   * it only when side changes are shown.
   */
  private final ButtonGroup filterGroup = new ButtonGroup();
  private final JToggleButton wholeModelButton;
  private final JToggleButton allChangesButton;
  private final JToggleButton leftChangesButton;
  private final JToggleButton rightChangesButton;

  final ExpansionManager treeStateHandler;
  private final TreeSelectionHandler navigator;
  /**
   * Text filter fed from the search box by SearchListener2. It is applied both by the combined
   * filter and by search navigation.
   */
  final TextSearchFilter filterChain = new TextSearchFilter();
  /**
   * Calls getFilterMode on each test, so a mode switch applies without replacing this object.
   */
  final FilterAcceptor modeFilter = new ModeNodeFilter(this);
  /**
   * Text and mode filters together; refilter installs this on the tree model.
   */
  private final FilterAcceptor reviewFilter = new CombinedNodeFilter(this);

  /**
   * Fired after every change to the search text.
   */
  SelectionNotifier selectionNotifier = new SelectionNotifier(this);

  public ModelViewPanel(MergeWindow window) {
    final JPanel p = new JPanel();
    mainPanel = p;

    p.setLayout(new GridBagLayout());

    JPanel viewToolbarPanel = new JPanel();
    viewToolbarPanel.setLayout(new GridBagLayout());

    // Created early so it sits first in the toolbar row. It receives the collapse and expand
    // actions only once treeView exists.
    JToolBar searchbar = new JToolBar();
    searchbar.setFloatable(false);

    {
      {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.WEST;
        viewToolbarPanel.add(searchbar, c1);
      }

      {
        JToolBar bar2 = new JToolBar();
        bar2.setFloatable(false);

        searchField = new SearchBox();
        GridBagConstraints c1 = new GridBagConstraints();
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.WEST;
        searchField.setToolTipText(LocalizedMessages
            .getMessage(ComponentMessages.search_tooltip));
        searchField.setToolTip(LocalizedMessages
            .getMessage(ComponentMessages.search_tooltip));
        viewToolbarPanel.add(searchField, c1);

        // add a spacer
        GridBagConstraints spaceConst = new GridBagConstraints();
        // Eight-pixel gap between the search box and the filter button.
        viewToolbarPanel.add(Box.createHorizontalStrut(8), spaceConst);

        JToolBar secondaryButtonbar = new JToolBar();
        secondaryButtonbar.setFloatable(false);

        {
          // show filter panel
          JButton btn = new JButton(OpenFiltersAction.INSTANCE);
          btn.setIcon((Icon) OpenFiltersAction.INSTANCE
              .getValue(Action.SMALL_ICON));

          secondaryButtonbar.add(btn);
        }

        GridBagConstraints c2 = new GridBagConstraints();
        c2.anchor = GridBagConstraints.WEST;
        viewToolbarPanel.add(secondaryButtonbar, c2);
        {

          {
            // view mode label
            JLabel sep = new JLabel(
                LocalizedMessages.getMessage(MessageKey.lbl_modelview));

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            viewToolbarPanel.add(sep, gbc);
          }

          {
            String label;
            String tooltip;
            // Subsystem sessions label the whole-model button differently; the icon is the same
            // either way.
            if (window.getSession().isSubsystem()) {
              label = LocalizedMessages
                  .getMessage(MessageKey.btn_subsystemview_whole);
              tooltip = LocalizedMessages
                  .getMessage(MessageKey.btn_subsystemview_whole_tooltip);
            } else {
              label = LocalizedMessages
                  .getMessage(MessageKey.btn_modelview_whole);
              tooltip = LocalizedMessages
                  .getMessage(MessageKey.btn_modelview_whole_tooltip);
            }

            wholeModelAction.putValue(Action.NAME, label);
            wholeModelAction.putValue(Action.SMALL_ICON,
                IconLoader.loadIcon("filter_model.png"));
            wholeModelAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
            wholeModelButton = new JToggleButton(wholeModelAction);
            bar2.add(wholeModelButton);
            filterGroup.add(wholeModelButton);
          }

          {
            allChangesAction.putValue(Action.NAME, LocalizedMessages
                .getMessage(MessageKey.btn_modelview_all_changes));
            allChangesAction.putValue(Action.SMALL_ICON,
                IconLoader.loadIcon("filter_delta.png"));
            allChangesAction
                .putValue(Action.SHORT_DESCRIPTION, LocalizedMessages
                    .getMessage(MessageKey.btn_modelview_all_changes_tooltip));
            allChangesButton = new JToggleButton(allChangesAction);
            bar2.add(allChangesButton);
            filterGroup.add(allChangesButton);
          }

          {
            leftChangesAction.putValue(Action.NAME, LocalizedMessages
                .getMessage(MessageKey.btn_modelview_left_changes));
            leftChangesAction.putValue(Action.SMALL_ICON,
                IconLoader.loadIcon("filter_delta_left.png"));
            leftChangesAction
                .putValue(Action.SHORT_DESCRIPTION, LocalizedMessages
                    .getMessage(MessageKey.btn_modelview_left_changes_tooltip));
            leftChangesButton = new JToggleButton(leftChangesAction);
            // The side buttons are always built, so their final fields are set, but they are shown
            // and grouped only when side changes are displayed.
            if (window.getMergeOptions().showsSideChanges()) {
              bar2.add(leftChangesButton);
              filterGroup.add(leftChangesButton);
            }
          }

          {
            rightChangesAction.putValue(Action.NAME, LocalizedMessages
                .getMessage(MessageKey.btn_modelview_right_changes));
            rightChangesAction.putValue(Action.SMALL_ICON,
                IconLoader.loadIcon("filter_delta_right.png"));
            rightChangesAction
                .putValue(Action.SHORT_DESCRIPTION, LocalizedMessages
                    .getMessage(MessageKey.btn_modelview_right_changes_tooltip));
            rightChangesButton = new JToggleButton(rightChangesAction);
            if (window.getMergeOptions().showsSideChanges()) {
              bar2.add(rightChangesButton);
              filterGroup.add(rightChangesButton);
            }
          }

          // start with whole view, unless otherwise stored in preferences
          ViewMode mode = (ViewMode) SimDiffPreferences.getInstance().lastSelectedModelView
              .getValue();
          // A null stored preference falls back to the whole-model view.
          if (mode == null) {
            mode = ViewMode.WHOLE_MODEL;
          }

          // one side views are invalid when side changes are not shown
          if (!window.getMergeOptions().showsSideChanges()) {
            // A stored LEFT_CHANGES or RIGHT_CHANGES becomes ALL_CHANGES here, because those
            // buttons are neither on the toolbar nor in the group.
            switch (mode) {
            case LEFT_CHANGES:
            case RIGHT_CHANGES:
              mode = ViewMode.ALL_CHANGES;
              break;
            default:
              break;
            }
          }
          // Runs after all four buttons exist, since setViewMode selects one of them.
          setViewMode(mode);

          GridBagConstraints c4 = new GridBagConstraints();
          c4.fill = GridBagConstraints.BOTH;
          c4.gridwidth = GridBagConstraints.REMAINDER;
          c4.anchor = GridBagConstraints.WEST;
          viewToolbarPanel.add(bar2, c4);
        }
      }
    }

    GridBagConstraints c2 = new GridBagConstraints();
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.SOUTHWEST;
    c2.weightx = 1.0;
    p.add(viewToolbarPanel, c2);

    // Add the tree view
    treeView = new DiffPanel(window);
    // The tree goes in column 0 on the next grid row and takes all extra width and height.
    GridBagConstraints c2a = new GridBagConstraints();
    c2a.gridx = 0;
    c2a.weightx = 1;
    c2a.weighty = 1;
    c2a.fill = GridBagConstraints.BOTH;
    c2a.anchor = GridBagConstraints.NORTHWEST;
    p.add(treeView, c2a);

    // bind navigation actions
    JButton nextBtn = treeView.getNextButton();
    // Each action receives this panel twice: once as its owner and once as the base action's
    // panel.
    nextBtn.addActionListener(new NextChangeAction(this, this));

    JButton previousBtn = treeView.getPrevButton();
    previousBtn.addActionListener(new PreviousChangeAction(this, this));

    // Collapse and expand actions come from the tree view, so they can only be added after it is
    // built.
    searchbar.add(treeView.getCollapseAllAction());
    searchbar.add(treeView.getExpandAllAction());

    // bind search actions
    searchField.addSearchListener(new SearchListener2(this));

    // Listens to tree selection. refilter brackets filter changes with its beginUpdate and
    // endUpdate.
    navigator = new TreeSelectionHandler(treeView);
    treeView.addSelectionListener(navigator);

    // Tracks expansion of the tree inside the selection handler and is fed by both expansion
    // events and model events.
    treeStateHandler = new ExpansionManager(treeView.getSelectionHandler()
        .getTree());
    treeView.addExpansionListener(treeStateHandler.getExpansionListener());

    // The model is set on the view first. Then the expansion manager, the navigator and the update
    // handler are attached to observe its changes.
    final FilteredNodeNavigator model = new FilteredNodeNavigator(null);
    treeView.setModel2(model);
    model.addTreeModelListener(treeStateHandler.getModelListener());
    model.addTreeModelListener(navigator.getHandler());

    treeView.addDiffListener(new ModelChangeHandler(this));
    model.addTreeModelListener(new TreeModelUpdateHandler(this));

  }

  /**
   * Returns the root of the current model, or null when no model is set.
   */
  public MergeNode2 getRootNode() {
    DiffTreeModel model = treeView.getModel2();
    return model == null ? null : model.getRootNode();
  }

  /**
   * Needs a selected toggle, since ButtonGroup.getSelection returns null when none is selected.
   * The constructor selects one for each mode that setViewMode handles.
   */
  public ViewMode getFilterMode() {
    ButtonModel selection = filterGroup.getSelection();

    return ViewMode.parse(selection.getActionCommand());
  }

  /**
   * Selecting a button deselects the others in the group, but setSelected fires no action event,
   * so the mode action does not run. Modes with no case here, such as REVIEWED_CHANGES, leave the
   * selection as it was.
   */
  public void setViewMode(ViewMode mode) {
    switch (mode) {
    case WHOLE_MODEL:
      wholeModelButton.setSelected(true);
      break;
    case ALL_CHANGES:
      allChangesButton.setSelected(true);
      break;
    case LEFT_CHANGES:
      leftChangesButton.setSelected(true);
      break;
    case RIGHT_CHANGES:
      rightChangesButton.setSelected(true);
      break;
    }
  }

  public JPanel getPanel() {
    return mainPanel;
  }

  /**
   * Runs the report task synchronously on the event thread: directly when already on it, otherwise
   * blocking in invokeAndWait. Any failure, including interruption, is logged and not rethrown.
   */
  public void showReport(final DiffReporter r) {
    final Runnable runnable = new ShowReportTask(this, r);

    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (Exception ex) {
        logger.error("", ex);
      }
  }

  public void addTreeSelectionListener(TreeSelectionListener l) {
    treeView.addSelectionListener(l);
  }

  public void removeTreeSelectionListener(TreeSelectionListener l) {
    treeView.removeSelectionListener(l);
  }

  public void addModelChangeListener(ModelChangeListener l) {
    treeView.addDiffListener(l);
  }

  /**
   * Update a given node and its children to reflect any changes in state to
   * the tree model.
   * @param node node to update.
   */
  public void refreshNode(final MergeNode2 node) {
    // The node refreshes its own state before the model is told of the change.
    node.update();
    DiffTreeModel model = treeView.getModel2();

    if (model != null) {
      final MergeAction2 result = node.getResult();

      // NOtE: if result is undoable, we update children too
      if (result != null && result.isUndoable()) {
        updateChildren(model, node);
      }
      // The node's own change event is fired after any child events.
      model.fireNodeChanged(node);
    } else {
      // With no model set, only a warning is logged and no event fires.
      logger.warn("Tree model not an SBSNodeTreeModel!");
    }
  }

  /**
   * Walks the subtree. A child without a result gets a change event and is descended into. A child
   * whose result is not undoable is descended into without an event. A child with an undoable
   * result is skipped along with its whole subtree. For example, with children A (no result) and B
   * (undoable result), A is fired and searched, while B and its children are untouched.
   */
  private void updateChildren(final DiffTreeModel model, MergeNode2 parent) {
    for (MergeNode2 child : parent.getChildren()) {
      final MergeAction2 childResult = child.getResult();

      if (childResult == null) {
        model.fireNodeChanged(child);
      }

      if (childResult == null || (!childResult.isUndoable())) {
        updateChildren(model, child);
      }
    }
  }

  public void selectNode(final MergeNode2 node) {
    selectNode(node, true);
  }

  /**
   * A null node becomes an empty collection, which clears the selection.
   */
  public synchronized void selectNode(final MergeNode2 node,
      boolean requestFocus) {
    final Collection nodes =
        node == null ? Collections.emptySet() : Collections.singleton(node);
    selectNodes(nodes, requestFocus);
  }

  public void selectNodes(Collection nodes) {
    selectNodes(nodes, true);
  }

  /**
   * The model maps the nodes to tree paths, and the resulting array replaces the current
   * selection.
   */
  public void selectNodes(Collection nodes, boolean requestFocus) {
    // find the path in the tree
    List paths = treeView.getModel2().toTreePaths(nodes);

    final TreePath[] newSelection =
        (TreePath[]) paths.toArray(new TreePath[paths.size()]);

    treeView.setSelectionPaths2(newSelection);

    final JTree selector = treeView.getSelectionHandler().getTree();

    // The scroll is queued with invokeLater, so it sees the selection just set. With no paths
    // there is nothing to scroll to.
    if (paths.size() > 0) {
      // show the new selected nodes
      scrollToPath(selector.getLeadSelectionPath());
    }

    if (requestFocus) {
      selector.requestFocusInWindow();
    }
  }

  /**
   * Returns an empty list when nothing is selected, and skips any path end that is not a
   * MergeNode2.
   */
  public List getSelectedNodes() {
    List l = new ArrayList();
    final TreePath[] paths = treeView.getSelectionPaths2();

    if (paths != null) {
      for (TreePath path : paths) {
        final Object last = path.getLastPathComponent();
        if (last instanceof MergeNode2) {
          l.add((MergeNode2) last);
        }
      }
    }

    return l;
  }

  public MergeNode2 getSelectionPathNode() {
    final TreePath paths = treeView.getSelectionPath2();

    if (paths != null && paths.getLastPathComponent() instanceof MergeNode2)
      return (MergeNode2) paths.getLastPathComponent();
    else
      return null;
  }

  /**
   * The busy indicator stays on while the filter is installed. When no model is set, nothing is
   * installed and the method returns false.
   */
  public synchronized boolean refilter() {
    final FilteredNodeNavigator model =
        (FilteredNodeNavigator) treeView.getModel2();
    boolean updated = false;

    IconLoader.setBusy(treeView, true);

    if (model != null) {
      navigator.beginUpdate();
      model.setFilter(reviewFilter);
      navigator.endUpdate();
      updated = true;
    }

    IconLoader.setBusy(treeView, false);

    return updated;
  }

  /**
   * Clearing the text fires the search box's document events. doClick then runs the whole-model
   * action as a real click would, which setViewMode does not do.
   */
  public void resetFilter() {
    searchField.setText(null);

    wholeModelButton.doClick();
  }

  public FilteredNodeNavigator getTreeModel() {
    return (FilteredNodeNavigator) treeView.getModel2();
  }

  public DiffPanel getTreeView() {
    return treeView;
  }

  /**
   * Starting point for next, previous and search navigation: the lead selected node, or the root
   * when nothing is selected.
   */
  public MergeNode2 getLeadNode() {
    final TreePath path =
        treeView.getSelectionModel2().getLeadSelectionPath();

    if (path == null) {
      return getRootNode();
    } else {
      return (MergeNode2) path.getLastPathComponent();
    }
  }

  /**
   * Deferred with invokeLater so the scroll happens after the current event finishes.
   */
  private void scrollToPath(TreePath path) {
    EventQueue.invokeLater(new ScrollToPathTask(this, path));
  }

}
