package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An action that expands all nodes selected in a <code>JTree</code>, and all of their descendants.
 */
public class ExpandAllAction2 extends TreeSelectionAction {
    public static final String expandAllLabel = LocalizedMessages.getMessage(CommonMessageKey.expand_all);
    public static final ImageIcon expandAllIcon = IconLoader.load("expand_all.png");

    /**
     * Creates an action that expands a given set of tree nodes.
     * 
     * @param tree
     *            The diff tree that contains the nodes which are to be expanded.
     * @param paths
     *            The tree paths pointing to the nodes which are to be expanded.
     */
    public ExpandAllAction2(JTree tree, TreePath... paths) {
        super(expandAllLabel, expandAllIcon, tree, paths);
    }

    @Override
    public void perform(JTree tree, Collection paths) {
        try {
            IconLoader.setBusy(tree, true);
            LinkedList<TreePath> expanding = new LinkedList<TreePath>(paths);
            TreeModel model = tree.getModel();
            while (expanding.size() > 0) {
                // Each node is expanded before its children, so parents are open before their
                // descendants, in depth-first order.
                TreePath cur = expanding.removeFirst();
                // expand the node, then queue its children in front of the remaining paths
                tree.expandPath(cur);
                // Children are pushed at the front rather than appended, which keeps the traversal
                // depth-first. Leaves yield an empty array and add nothing.
                expanding.addAll(0, Arrays.asList(childPaths(cur, model)));
            }
        } finally {
            IconLoader.setBusy(tree, false);
        }
    }
}
