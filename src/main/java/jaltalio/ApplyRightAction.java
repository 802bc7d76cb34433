/*
 * Action that hands the current selection of the merge window's difference tree to
 * SetReviewedAction to unmark it.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Marks the elements selected in the difference tree as not reviewed.
 */
class ApplyRightAction extends AbstractAction
{
    final MergeWindow owner;

    ApplyRightAction(MergeWindow owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JTree tree = owner.getTreeView().getTreeView().selectionHandler.getTree();
        // The flags false and false mark the selection as not reviewed without descending to
        // children.
        new SetReviewedAction(owner, false, false, tree, tree.getSelectionPaths()).actionPerformed(e);
    }
}
