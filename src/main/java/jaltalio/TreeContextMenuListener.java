package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The context menu of the content trees: expand and collapse, and the review marks.
 */
class TreeContextMenuListener extends MouseAdapter
{
    final DiffPanel panel;
    final boolean rightTree;
    final MergeWindow window;

    TreeContextMenuListener(DiffPanel panel, boolean rightTree, MergeWindow window)
    {
        this.panel = panel;
        this.rightTree = rightTree;
        this.window = window;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showMenu(e);
    }

    private void showMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click outside the selection selects the row first.
        if (path != null && !tree.isPathSelected(path))
            tree.setSelectionPath(path);
        JPopupMenu menu = new JPopupMenu();
        menu.add(panel.getExpandAllAction());
        menu.add(panel.collapseAllAction);
        if (TagUtil.isProfessional())
        {
            menu.addSeparator();
            menu.add(window.getCheckAction());
            menu.add(window.getUncheckAction());
            menu.add(window.getMenuCheckAction());
            menu.add(window.getMenuUncheckAction());
        }
        menu.show(tree, e.getX(), e.getY());
    }
}
