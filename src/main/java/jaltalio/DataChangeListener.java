/*
 * Forwards every state change it hears to the owning group's fireChanged, as that group's change
 * notification.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DataChangeListener implements ChangeListener {
  final MatlabPreferencesGroup owner;

  DataChangeListener(MatlabPreferencesGroup owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.fireChanged();
  }
}
