/*
 * Handles its action by asking the dialog to confirmClose; nothing is reset or saved here.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
  final PreferencesDialog owner;

  ResetActionListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.confirmClose();
  }
}
