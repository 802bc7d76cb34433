package jaltalio;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The merge-arrow column of the difference tree; its selection only mirrors the content trees, so it never takes the focus.
 */
class NoSelectionTree extends JTree
{
    NoSelectionTree()
    {
        // A null model leaves the tree empty until a model is set.
        this(null);
    }

    NoSelectionTree(TreeModel model)
    {
        super(model);
        setFocusable(false);
    }
}
