/*
 * Passes any change in the file path input on to the script preset panel's listeners, which hear
 * it only once that panel is initialized.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FileSourceChangeListener implements ChangeListener {
  final ScriptPresetPanel panel;

  FileSourceChangeListener(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    panel.fireChangeEvent();
  }
}
