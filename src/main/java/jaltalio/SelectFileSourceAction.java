/*
 * Shows the file path input when its toggle is pressed, which enables the save-preset button, then
 * notifies the panel's change listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFileSourceAction implements ActionListener {
  final ScriptPresetPanel panel;

  SelectFileSourceAction(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.setActivePanel(panel.fileSource);
    panel.fireChangeEvent();
  }
}
