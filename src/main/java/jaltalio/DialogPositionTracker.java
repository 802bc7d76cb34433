package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.LegendDialog;

import java.awt.Dialog.ModalityType;
import java.awt.Point;

/**
 * Owns the main window's legend dialog: shows it through {@link #action} at its saved position
 * and stores its position when the preferences are saved.
 */
class DialogPositionTracker
{
    final MergeWindow owner;
    final LegendDialog dialog;
    final ShowWindowAction action;

    DialogPositionTracker(MergeWindow owner)
    {
        this.owner = owner;
        // Modeless, so the main window stays usable while the legend is open.
        this.dialog = new LegendDialog(owner, ModalityType.MODELESS);
        this.action = new ShowWindowAction(this);
        // Every tracker registers its own save handler with the shared preferences.
        SimDiffPreferences.getInstance().addSaveHandler(new SaveWindowLocation(this));
    }

    /**
     * Moves the dialog to the saved position; without one it is centred over the main window.
     */
    void restorePosition(Point position)
    {
        if (position == null)
            dialog.setLocationRelativeTo(owner);
        else
            dialog.setLocation(position);
    }
}
