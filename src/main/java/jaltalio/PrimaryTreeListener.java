/*
 * Mirrors expansion, collapse and selection changes of the synchronizer's primary tree onto every
 * secondary tree, then forwards the original event to the synchronizer's registered listeners.
 * Each mirroring pass is wrapped in a syncGuard increment and decrement, so the secondary trees'
 * own listeners see the synchronizer as busy and do not echo the change back. Selection changes
 * are first screened by eventGuard and handleSelectionEvent, which can revert a refused selection.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Listens to expansion/selection events for the primary tree
 */
final class PrimaryTreeListener
        implements TreeExpansionListener, TreeSelectionListener {

    final TreeSynchronizer owner;

    PrimaryTreeListener(TreeSynchronizer context) {
        this.owner = context;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
        TreePath p = treeExpansionEvent.getPath();

        // Raised before touching followers so their SecondaryTreeListener ignores the resulting
        // collapse events; the isExpanded check skips trees already collapsed.
        owner.syncGuard.increment();
        for (Iterator i = owner.trees.iterator(); i.hasNext();) {
            JTree treeFollower = (JTree) i.next();
            if (treeFollower.isExpanded(p)) {
                treeFollower.collapsePath(p);
            }
        }
        owner.syncGuard.decrement();

        // External listeners are notified only after the guard is lowered, once every follower
        // matches the primary tree.
        for (Iterator i = owner.expansionListeners.iterator(); i.hasNext();) {
            TreeExpansionListener t = (TreeExpansionListener) i.next();
            t.treeCollapsed(treeExpansionEvent);
        }
    }

    @Override
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        TreePath p = treeExpansionEvent.getPath();

        owner.syncGuard.increment();
        for (Iterator i = owner.trees.iterator(); i.hasNext();) {
            JTree treeFollower = (JTree) i.next();
            if (!treeFollower.isExpanded(p)) {
                treeFollower.expandPath(p);
            }
        }
        owner.syncGuard.decrement();

        for (Iterator i = owner.expansionListeners.iterator(); i.hasNext();) {
            TreeExpansionListener t = (TreeExpansionListener) i.next();
            t.treeExpanded(treeExpansionEvent);
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // unless event came from tree synchronization (e.g. old leader selection filter)
        if (owner.eventGuard.isActive()) {
            return;
        }

        // handle them as events (with filtering)
        if (owner.handleSelectionEvent(treeSelectionEvent)) {
            return;
        }

        TreePath[] paths = treeSelectionEvent.getPaths();
        TreePath next = treeSelectionEvent.getNewLeadSelectionPath();

        TreePath[] addPaths = null;
        TreePath[] remPaths = null;
        // Splits the event's changed paths into added and removed sets; for example, moving the
        // selection from A to B gives add [B] and remove [A].
        if (paths != null && paths.length > 0) {
            ArrayList addSet = new ArrayList();
            ArrayList remSet = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                if (treeSelectionEvent.isAddedPath(i)) {
                    addSet.add(paths[i]);
                } else {
                    remSet.add(paths[i]);
                }
            }
            addPaths = (TreePath[]) addSet.toArray(new TreePath[addSet.size()]);
            remPaths = (TreePath[]) remSet.toArray(new TreePath[remSet.size()]);
        }

        owner.syncGuard.increment();
        for (Iterator i = owner.trees.iterator(); i.hasNext();) {
            JTree t = (JTree) i.next();
            // A null path array clears every follower; otherwise removals then additions replay
            // the same delta, and each follower receives the same lead path.
            if (paths != null) {
                t.removeSelectionPaths(remPaths);
                t.addSelectionPaths(addPaths);
            } else {
                t.clearSelection();
            }
            t.setLeadSelectionPath(next);
        }
        owner.syncGuard.decrement();

        for (Iterator i = owner.selectionListeners.iterator(); i.hasNext();) {
            TreeSelectionListener t = (TreeSelectionListener) i.next();
            t.valueChanged(treeSelectionEvent);
        }
    }
}
