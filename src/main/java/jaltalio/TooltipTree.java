package jaltalio;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A content tree of the difference view that shows the tooltip of the cell under the mouse.
 */
class TooltipTree extends JTree
{
    TooltipTree()
    {
        this(null);
    }

    TooltipTree(TreeModel model)
    {
        super(model);
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        // -1 means no row lies under the mouse, so no tooltip is shown.
        int row = getRowForLocation(event.getX(), event.getY());
        if (row < 0 || getCellRenderer() == null)
            return null;
        TreePath path = getPathForRow(row);
        // The renderer component for the hovered row is asked for its tooltip, with focus passed
        // as false. A renderer that is not a JComponent gives no tooltip.
        Component c = getCellRenderer().getTreeCellRendererComponent(this, path.getLastPathComponent(),
            isRowSelected(row), isExpanded(row), getModel().isLeaf(path.getLastPathComponent()), row, false);
        return c instanceof JComponent ? ((JComponent) c).getToolTipText() : null;
    }
}
