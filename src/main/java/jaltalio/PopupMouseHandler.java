/*
 * Toggles a tag's check state when the left button is pressed and released over the same popup
 * row. Press records the row; release compares it and resets it, so dragging from one row to
 * another changes nothing. SELECTED becomes DESELECTED, and any other state, INDETERMINATE
 * included, becomes SELECTED.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

class PopupMouseHandler extends MouseAdapter
{
    /**
     * -1 means no press is pending, which is also the value locationToIndex returns for an empty
     * list.
     */
    private int pressedIndex = -1;
    final CheckableComboPopup popup;

    PopupMouseHandler(CheckableComboPopup checkableComboPopup)
    {
        this.popup = checkableComboPopup;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            Point point = e.getPoint();
            JList list = (JList) e.getSource();
            int index = list.locationToIndex(point);
            pressedIndex = index;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            Point point = e.getPoint();
            JList list = (JList) e.getSource();
            int index = list.locationToIndex(point);
            // An index of -1 never toggles, even when pressedIndex is also -1.
            if (index != -1)
            {
                if (index == pressedIndex)
                {
                    CheckableComboModel model = (CheckableComboModel) list.getModel();
                    AuditTag tag = model.getItemAt(index);
                    CheckState state = model.getItemState(tag);
                    CheckState newState;
                    switch (state)
                    {
                    case SELECTED:
                        newState = CheckState.DESELECTED;
                        break;
                    default:
                        newState = CheckState.SELECTED;
                        break;
                    }
                    model.setItemState(tag, newState);
                }
            }
            // Reset on every left release, whether or not a toggle happened.
            pressedIndex = -1;
        }

    }

}
