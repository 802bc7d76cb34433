package jaltalio;

import javax.swing.event.TreeSelectionEvent;

/**
 * A filter on selection changes in the difference tree: a selection it refuses is reverted.
 */
public interface ModelChangeListener {

    /**
     * Returns false to refuse the selection change of the event.
     */
    public boolean isNodeSelectable(TreeSelectionEvent e);
}
