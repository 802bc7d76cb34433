package jaltalio;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The audit-status column of the difference tree; its selection only mirrors the content trees, so it never takes the focus.
 */
class ReadOnlySelectionTree extends JTree
{
    ReadOnlySelectionTree()
    {
        this(null);
    }

    ReadOnlySelectionTree(TreeModel model)
    {
        super(model);
        // Not focusable, so tab traversal passes over it.
        setFocusable(false);
    }
}
