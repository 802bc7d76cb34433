package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Class to manage selection and expansion between multiple trees. Pass the
 * trees to the constructor.
 */
public class TreeSynchronizer {

    final JTree tree;
    /**
     * Secondary trees; being a set, each tree is synchronized once however often it was passed.
     */
    final HashSet trees;

    private final PrimaryTreeListener primaryListener = new PrimaryTreeListener(this);
    private final SecondaryTreeListener secondaryListener = new SecondaryTreeListener(this);

    final HashSet expansionListeners = new HashSet();
    final HashSet selectionListeners = new HashSet();
    private final HashSet filters = new HashSet();

    /**
     * Active while changes are being copied between trees, so follower events are not mirrored
     * back.
     */
    final Counter syncGuard = new Counter();
    /**
     * Active while a filtered change is being undone, so listeners ignore the selection events
     * this causes.
     */
    final Counter eventGuard = new Counter();

    /**
     * Instantiate a tree synchronizer for a tree and others, which are
     * synchronized using them.
     *
     * @param tree the primary tree
     * @param others the others trees (secondary)
     */
    public TreeSynchronizer(JTree tree, JTree... others) {
        // The varargs array becomes a list view; the trees themselves are not copied.
        this(tree, Arrays.asList(others));
    }

    /**
     * Instantiate a tree synchronizer for a tree and others, which are
     * synchronized using them.
     *
     * @param tree the primary tree
     * @param others the others trees (secondary)
     */
    public TreeSynchronizer(JTree tree, Collection others) {
        this.tree = tree;
        // Listeners are still added once per element of others below, so a duplicate tree gets the
        // secondary listener twice.
        this.trees = new HashSet(others); // careful, if input contains duplicates they will be dropped here

        tree.addTreeExpansionListener(primaryListener);
        tree.addTreeSelectionListener(primaryListener);

        for (Iterator i = others.iterator(); i.hasNext();) {
            JTree t = (JTree) i.next();
            t.addTreeExpansionListener(secondaryListener);
            t.addTreeSelectionListener(secondaryListener);
        }
    }

    /**
     * Add expansion listener
     */
    public void addExpansionListener(TreeExpansionListener l) {
        expansionListeners.add(l);
    }

    /**
     * Add selection listener
     */
    public void addSelectionListener(TreeSelectionListener l) {
        selectionListeners.add(l);
    }

    /**
     * Remove selection listener
     */
    public void removeSelectionListener(TreeSelectionListener l) {
        selectionListeners.remove(l);
    }

    /**
     * Add filter for selection event
     */
    public void addFilter(ModelChangeListener filter) {
        filters.add(filter);
    }

    /**
     * The primary tree is the tree that was passed to the constructor
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Whether selection event is being propagated
     */
    public boolean isBusy() {
        return syncGuard.isActive();
    }

    /**
     * Handle selection event (typically for filters). Return true if the
     * event was handled (and not propagated)
     */
    boolean handleSelectionEvent(TreeSelectionEvent e) {
        // return immediately if event propagation is active
        if (isBusy()) {
            return false;
        }

        // check filters
        boolean filtered = false;
        // The first filter that refuses the selection is enough.
        for (Iterator i = filters.iterator(); i.hasNext();) {
            ModelChangeListener f = (ModelChangeListener) i.next();
            if (!f.isNodeSelectable(e)) {
                filtered = true;
                break;
            }
        }
        if (!filtered) {
            return false;
        }

        // when filtered, revert the change locally
        eventGuard.increment();
        JTree tree0 = (JTree) e.getSource();
        TreePath oldLead = e.getOldLeadSelectionPath();
        TreePath newLead = e.getNewLeadSelectionPath();
        TreePath[] paths = e.getPaths();
        // Inverse of the event: paths it added are removed, paths it removed are added back, and
        // the old lead restored.
        if (paths != null && paths.length > 0) {
            ArrayList addSet = new ArrayList();
            ArrayList remSet = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                if (e.isAddedPath(i)) {
                    addSet.add(paths[i]);
                } else {
                    remSet.add(paths[i]);
                }
            }
            TreePath[] addPaths = (TreePath[]) addSet.toArray(new TreePath[addSet.size()]);
            TreePath[] remPaths = (TreePath[]) remSet.toArray(new TreePath[remSet.size()]);

            // Same lead before and after means the lead was reselected; it is removed first so
            // adding it back fires a change and resets the lead.
            if (oldLead == newLead) {
                tree0.removeSelectionPath(oldLead);
            }
            tree0.removeSelectionPaths(addPaths);
            tree0.addSelectionPaths(remPaths);
            tree0.addSelectionPath(oldLead);
            tree0.setLeadSelectionPath(oldLead);
        } else {
            // Without per-path detail the whole selection falls back to the old lead alone.
            tree0.setSelectionPath(oldLead);
        }
        // Not in a finally block, so an exception during the revert leaves the guard active and
        // all later selection events ignored.
        eventGuard.decrement();

        return true;
    }
}
