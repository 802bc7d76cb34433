package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Starts editing the merge-arrow cell under the mouse, so its button responds on hover; leaving
 * the tree stops the editing.
 */
final class MouseHoverEditHandler extends MouseAdapter
{
    @Override
    public void mouseMoved(MouseEvent e)
    {
        // The handler must be installed on a JTree, or this cast throws ClassCastException.
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
        {
            if (tree.isEditing())
                tree.stopEditing();
        }
        else if (!path.equals(tree.getEditingPath()) && tree.isPathEditable(path))
        {
            tree.startEditingAtPath(path);
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        JTree tree = (JTree) e.getSource();
        // Editing stops only when the tree also reports no mouse position for the pointer.
        if (tree.isEditing() && tree.getMousePosition() == null)
            tree.stopEditing();
    }
}
