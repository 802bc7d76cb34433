/*
 * Starts editing Outline cells as the mouse hovers. Every enter, exit and move checks the cell
 * under the pointer and then opens its editor, moves editing to it, or stops editing if the cell
 * is not editable. Clicks, presses, releases, drags and events from other sources are ignored.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.netbeans.swing.outline.Outline;

final class MouseEditHandler implements MouseListener, MouseMotionListener
{
    @Override
    public void mouseClicked(MouseEvent me)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent theE)
    {
        editCellUnderMouse(theE);
    }

    @Override
    public void mouseExited(MouseEvent theE)
    {
        editCellUnderMouse(theE);
    }

    @Override
    public void mouseMoved(MouseEvent theE)
    {
        editCellUnderMouse(theE);
    }

    void editCellUnderMouse(MouseEvent theEvent)
    {
        Outline source = (theEvent.getSource() instanceof Outline ? (Outline)theEvent.getSource() : null);

        if (source != null)
        {
            Point p = new Point(theEvent.getX(), theEvent.getY());
            int row = source.rowAtPoint(p);
            int column = source.columnAtPoint(p);

            if (source.isEditing())
            {
                if (source.isCellEditable(row, column))
                {
                    // The editor switches only when the pointer is over a different editable cell,
                    // so movement inside the edited cell keeps the current editor.
                    if (source.getEditingColumn() != column || source.getEditingRow() != row)
                    {
                        source.editCellAt(row, column);
                    }
                }
                else
                {
                    // Moving onto a non-editable cell stops the edit rather than cancelling it.
                    source.getCellEditor().stopCellEditing();
                }
            }
            else if (source.isCellEditable(row, column))
            {
                source.editCellAt(row, column);
            }
        }
    }
}
