package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A click on a content tree makes its side (target or contributor) the window's selection, which
 * the toolbar's view button shows; a double click on an element shows it in its model at once.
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
        window.setSelection(side);
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
            return;
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof MergeNode2)
            window.displayElement((MergeNode2) path.getLastPathComponent(), side);
    }
}
