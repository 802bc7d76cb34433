package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Marks the elements selected in the difference tree as reviewed, with their children.
 */
class ApplyAllLeftAction extends AbstractAction
{
    final MergeWindow owner;

    ApplyAllLeftAction(MergeWindow owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JTree tree = owner.getTreeView().getTreeView().selectionHandler.getTree();
        // true, true: marks the selection reviewed, including children. With no selection, null
        // paths are passed on.
        new SetReviewedAction(owner, true, true, tree, tree.getSelectionPaths()).actionPerformed(e);
    }
}
