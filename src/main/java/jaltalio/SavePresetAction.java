/*
 * Saves the shown script as a new preset. The name comes from the new-preset dialog, typed as File
 * when the file button is selected and Commands otherwise; the preset is filled with the current
 * panel's text, stored, persisted, and listeners are notified.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class SavePresetAction implements ActionListener {
  final ScriptPresetPanel panel;
  final JDialog dialog;
  SavePresetAction(ScriptPresetPanel panel, JDialog dialog) {
    this.panel = panel;
    this.dialog = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    NewPresetDialog dlg = new NewPresetDialog(dialog);
    IconLoader.applyIcon(dlg);
    dlg.setPresetType(panel.scriptFileButton.isSelected() ? ItemKind.File : ItemKind.Commands);
    dlg.setVisible(true);
    if (dlg.getResult() == JOptionPane.OK_OPTION) {
      Preset preset = dlg.createPreset();
      preset.setContents(panel.currentPanel.getText());
      // A duplicate name is dropped without a message, so nothing is persisted and no change event
      // fires.
      try {
        panel.presetStore.addPreset(preset);
        panel.presetStore.savePresets();
        panel.fireChangeEvent();
      } catch (DuplicatePresetException e1) {
        // ignored
      }
    }
  }
}
