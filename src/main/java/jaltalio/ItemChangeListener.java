/*
 * Forwards each item event, such as a new combo box selection, to the owning group's fireChanged.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
  final MatlabPreferencesGroup owner;

  ItemChangeListener(MatlabPreferencesGroup owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    owner.fireChanged();
  }
}
