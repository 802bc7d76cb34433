/*
 * Shows the command editor when its toggle is pressed, which also enables the save-preset button,
 * then notifies the panel's change listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectCommandSourceAction implements ActionListener {
  final ScriptPresetPanel panel;

  SelectCommandSourceAction(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.setActivePanel(panel.commandSource);
    panel.fireChangeEvent();
  }
}
