/*
 * Shows the no-setup panel when its toggle is pressed, which disables the save-preset button, then
 * notifies the panel's change listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectEmptySetupAction implements ActionListener {
  final ScriptPresetPanel panel;

  SelectEmptySetupAction(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.setActivePanel(panel.emptyPanel);
    panel.fireChangeEvent();
  }
}
