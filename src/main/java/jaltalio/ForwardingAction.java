/*
 * Swing action that automerges, through the owning MergeWindow, each selected tree node that has
 * children. Leaf nodes in the selection are skipped.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Hierarchy merge: merges every selected element that has children, with its whole subtree.
 */
class ForwardingAction extends AbstractAction
{
    final MergeWindow owner;

    ForwardingAction(MergeWindow owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Works on a copy of the selection, so the loop is unaffected if merging changes the
        // selection.
        List<MergeNode2> selected = new ArrayList<MergeNode2>(owner.getTreeView().getSelectedNodes());
        for (MergeNode2 node : selected)
        {
            if (node.hasChildren())
                owner.automergeElement(node);
        }
    }
}
