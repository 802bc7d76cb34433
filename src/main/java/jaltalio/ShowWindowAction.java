/*
 * Brings the legend dialog to the front and focuses it. It moves the dialog to the stored legend
 * position only when the dialog is hidden, so an already visible dialog keeps its place.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowWindowAction extends AbstractAction
{
    final DialogPositionTracker owner;

    ShowWindowAction(DialogPositionTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!owner.dialog.isVisible())
        {
            SimDiffPreferences prefs = SimDiffPreferences.getInstance();
            owner.restorePosition((Point) prefs.legendWindowPosition.getValue());
        }

        owner.dialog.setVisible(true);
        owner.dialog.toFront();
        owner.dialog.requestFocus();          
    }
}
