package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeSelectionModel;

/**
 * Runs a tree action on the selection and then selects the node the action returns.
 */
abstract class AbstractTreeAction implements ActionListener {

    private final ModelViewPanel context;

    public AbstractTreeAction(ModelViewPanel context) {
        this.context = context;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // get selected node(s) (or default to root)
        List nodes = context.getSelectedNodes();
        if (nodes == null || nodes.size() == 0) {
            nodes = Collections.singletonList(context.getRootNode());
        }
       
        // perform action, select the returned node
        MergeNode2 m = buildAction(context.getTreeView().getSelectionModel2());
        // The node returned by buildAction is selected, even when it is null.
        context.selectNode(m);
    }

    /**
     * Build action for an action; may combine multiple node actions.
     */
    protected abstract MergeNode2 buildAction(TreeSelectionModel m);

}
