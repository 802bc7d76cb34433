/*
 * Applies a preset picked from the combo. It selects the source button for the preset's kind, puts
 * the preset's name into that source panel and shows it, then clears the combo selection so the
 * same preset can be picked again.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresetComboListener implements ActionListener {
  final ScriptPresetPanel panel;

  PresetComboListener(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Preset p = (Preset)panel.presetCombo.getSelectedItem();
    if (p != null) {
      ItemRef ref = p.getValue();
      // Kinds other than Commands and File change nothing but still clear the combo.
      switch (ref.getKind()) {
        case Commands:
          panel.commandsButton.setSelected(true);
          panel.commandSource.setText(ref.getName());
          panel.setActivePanel(panel.commandSource);
          break;
        case File:
          panel.scriptFileButton.setSelected(true);
          panel.fileSource.setText(ref.getName());
          panel.setActivePanel(panel.fileSource);
          break;
      }
    }
    panel.presetCombo.setSelectedIndex(-1);
  }
}
