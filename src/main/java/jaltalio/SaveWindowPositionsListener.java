/*
 * Shows the window position dialog and then fires the group's change event, whether or not the
 * dialog changed anything.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveWindowPositionsListener implements ActionListener {
  final WindowPositionsGroup owner;

  SaveWindowPositionsListener(WindowPositionsGroup owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.windowPositions.showAndGetResult();
    owner.fireChanged();
  }
}
