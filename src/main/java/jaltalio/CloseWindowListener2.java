/*
 * Sends the window's close request to the dialog's confirmClose, which decides whether the dialog
 * is actually disposed.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener2 extends WindowAdapter {

  final PreferencesDialog dialog;

  CloseWindowListener2(PreferencesDialog dialog) {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    dialog.confirmClose();
  }
}
