/*
 * Restores default window positions on the group, then fires its change event so listeners see the
 * edit.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreWindowPositionsListener implements ActionListener {
  final WindowPositionsGroup owner;

  RestoreWindowPositionsListener(WindowPositionsGroup owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.resetToDefaults();
    owner.fireChanged();
  }
}
