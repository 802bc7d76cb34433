/*
 * Passes any change in the command editor panel on to the script preset panel's listeners, which
 * hear it only once that panel is initialized.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CommandSourceChangeListener implements ChangeListener {
  final ScriptPresetPanel panel;

  CommandSourceChangeListener(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    panel.fireChangeEvent();
  }
}
