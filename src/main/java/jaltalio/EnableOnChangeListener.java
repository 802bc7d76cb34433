/*
 * Enables the dialog's save button on any change event; nothing here disables it again.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableOnChangeListener implements ChangeListener {
  final PreferencesDialog owner;

  EnableOnChangeListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.saveButton.setEnabled(true);
  }
}
