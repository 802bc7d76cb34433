package jaltalio;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The row-number column of the difference tree; it never takes the focus, so the keyboard stays in the content trees.
 */
class FocusFreeTree extends JTree
{
    FocusFreeTree()
    {
        // With a null model the tree shows nothing until a model is set.
        this(null);
    }

    FocusFreeTree(TreeModel model)
    {
        super(model);
        // Set in the constructor, so the tree is never focusable, not even before it is shown.
        setFocusable(false);
    }
}
