/*
 * On the apply action, saves and then applies all settings only when the dialog's isAllValid check
 * passes; the dialog stays open.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
  final PreferencesDialog owner;

  ApplyActionListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if (owner.isAllValid()) {
      owner.saveAll();
      owner.applySettings();
    }
  }
}
