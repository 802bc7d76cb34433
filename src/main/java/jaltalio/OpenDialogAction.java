/*
 * Opens the about dialog from the menu bar, owned by the window that contains the menu bar.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.AboutDialog;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenDialogAction implements ActionListener {

    final MainMenuBar owner;

    OpenDialogAction(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Determine which window is the appropriate owner.
        Window w = SwingUtilities.getWindowAncestor(owner);

        // AboutDialog takes a Frame owner, so a non-Frame ancestor, or no ancestor at all when the
        // menu bar is not in a window, gives a null owner.
        AboutDialog dialog = new AboutDialog((w instanceof Frame) ? (Frame) w : null);
        IconLoader.applyIcon(dialog);
        dialog.setVisible(true);
    }

}
