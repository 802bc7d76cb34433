package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Merges the element selected in the difference tree (toolbar "Merge element").
 */
class SelectedItemsListener implements ActionListener
{
    final MergeWindow owner;

    SelectedItemsListener(MergeWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        MergeNode2 node = owner.getTreeView().getLeadNode();
        // Does nothing when there is no lead node.
        if (node != null)
            owner.mergeElement(node);
    }
}
