/*
 * On OK, saves and applies all settings and closes the dialog, but only when isAllValid passes;
 * otherwise the dialog stays open unchanged.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
  final PreferencesDialog owner;

  OkActionListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if (owner.isAllValid()) {
      owner.saveAll();
      owner.applySettings();
      owner.dispose();
    }
  }
}
