/*
 * On its action, calls resetAll on every panel in the dialog's panels list and then on the dialog
 * itself; nothing is saved.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAllActionListener implements ActionListener {
  final PreferencesDialog owner;

  ApplyAllActionListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    for (PreferencePanel p : owner.panels) {
      p.resetAll();
    }
    owner.resetAll();
  }
}
