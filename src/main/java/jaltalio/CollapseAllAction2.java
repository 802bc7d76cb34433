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
 * An action that collapses all nodes selected in a <code>JTree</code>, and all of their descendants.
 */
public class CollapseAllAction2 extends TreeSelectionAction {

    public static final String collapseAllLabel = LocalizedMessages.getMessage(CommonMessageKey.collapse_all);
    public static final ImageIcon collapseAllIcon = IconLoader.load("collapse_all.png");

    /**
     * Constructs an action which collapses the selected tree nodes.
     * 
     * @param tree
     *            The tree widget which contains the nodes to be collapsed.
     * @param paths
     *            the tree paths pointing to the nodes to be collapsed.
     */
    public CollapseAllAction2(JTree tree, TreePath... paths) {
        super(collapseAllLabel, collapseAllIcon, tree, paths);
    }

    @Override
    public void perform(JTree tree, Collection paths) {
        try {
            IconLoader.setBusy(tree, true);

            // The root path is built only to compare against, so the tree root itself is never
            // collapsed.
            TreePath root = new TreePath(tree.getModel().getRoot());

            // Iterative post-order traversal: the children of a node are
            // collapsed before the node itself.
            LinkedList<TreePath> toExpand = new LinkedList<TreePath>();
            LinkedList<TreePath> expanding = new LinkedList<TreePath>(paths);

            TreeModel model = tree.getModel();
            // The same path sits at the head of expanding twice. The first time its children are
            // pushed in front of it. The second time, when it also heads toExpand, its whole
            // subtree has been handled and it can be collapsed.
            while (expanding.size() > 0) {
                TreePath cur = expanding.peekFirst();
                TreePath[] children = childPaths(cur, model);

                // Leaves are dropped at once. They have nothing to collapse and are never pushed
                // onto toExpand.
                if (children.length == 0) {
                    // make sure we ignore leaf nodes
                    expanding.removeFirst();
                } else {
                    // The toExpand stack marks nodes whose children are already queued. Without
                    // the check, a node's children would be queued again forever.
                    if (cur.equals(toExpand.peekFirst())) {
                        if (!root.equals(cur)) {
                            // don't collapse the root node
                            tree.collapsePath(cur);
                        }
                        expanding.removeFirst();
                        toExpand.removeFirst();
                    } else {
                        expanding.addAll(0, Arrays.asList(children));
                        toExpand.addFirst(cur);
                    }
                }
            }
        } finally {
            // Busy state is cleared in finally so that an exception during traversal cannot leave
            // the tree marked busy.
            IconLoader.setBusy(tree, false);
        }
    }
}
