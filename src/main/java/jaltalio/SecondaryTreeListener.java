/*
 * Mirrors expansion, collapse and selection changes of any secondary tree back onto the
 * synchronizer's primary tree. Each handler does nothing while the synchronizer is busy, which
 * keeps events caused by the primary tree's own mirroring from bouncing back. A change mirrored
 * onto the primary tree then fires PrimaryTreeListener, which copies it on to the other secondary
 * trees.
 */
package jaltalio;

import java.util.ArrayList;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Listens to expansion/selection events for the secondary trees
 */
final class SecondaryTreeListener
        implements TreeExpansionListener, TreeSelectionListener {

    final TreeSynchronizer owner;

    SecondaryTreeListener(TreeSynchronizer context) {
        this.owner = context;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
        // Skipped while busy, since the primary tree is then the source of the change.
        if (!owner.isBusy()) {
            TreePath p = treeExpansionEvent.getPath();
            if (owner.tree.isExpanded(p)) {
                owner.tree.collapsePath(p);
            }
        }
    }

    @Override
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        if (!owner.isBusy()) {
            TreePath p = treeExpansionEvent.getPath();
            if (!owner.tree.isExpanded(p)) {
                owner.tree.expandPath(p);
            }
        }
    }

    /**
     * The selection of a secondary tree changed; mirror it onto the
     * primary tree.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // unless event came from tree synchronization
        if (owner.eventGuard.isActive()) {
            return;
        }

        // handle them as events (with filtering)
        if (owner.handleSelectionEvent(e)) {
            return;
        }

        // The guard is raised here, unlike in the expansion handlers. The primary tree's listener
        // still mirrors the change to the other secondaries and notifies the selection listeners,
        // because handleSelectionEvent returns false while busy.
        if (!owner.isBusy()) {
            owner.syncGuard.increment();
            TreePath next = e.getNewLeadSelectionPath();
            TreePath[] paths = e.getPaths();
            // Same add and remove split as in the primary listener; a null or empty path array
            // clears the primary selection instead.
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

                owner.tree.removeSelectionPaths(remPaths);
                owner.tree.addSelectionPaths(addPaths);
            } else {
                owner.tree.clearSelection();
            }
            owner.tree.setLeadSelectionPath(next);
            owner.syncGuard.decrement();
        }
    }
}
