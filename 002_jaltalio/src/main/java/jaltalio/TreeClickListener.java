package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A double click on an element of a content tree shows it in its model (target or contributor).
 */
class TreeClickListener extends MouseAdapter
{
    final MergeWindow window;
    final ModelTarget side;

    TreeClickListener(MergeWindow window, ModelTarget side)
    {
        this.window = window;
        this.side = side;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
            return;
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof MergeNode2)
            window.displayElement((MergeNode2) path.getLastPathComponent(), side);
    }
}
