/*
 * Rebuilds the preset combo from the shared preset store whenever presets change, ignoring the
 * collection passed in. The combo is disabled during the rebuild and enabled again only if it ends
 * up holding at least one preset.
 */
package jaltalio;

import java.util.Collection;
import java.util.Iterator;

class PresetListRefresher implements PresetListener {
  final ScriptPresetPanel panel;

  PresetListRefresher(ScriptPresetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void presetsChanged(Collection presets) {
    panel.presetCombo.setEnabled(false);
    panel.presetCombo.removeAllItems();
    int count = 0;
    for (Iterator it = panel.presetStore.getPresets().iterator(); it.hasNext(); ++count) {
      Preset p = (Preset)it.next();
      panel.presetCombo.insertItemAt(p, count);
    }
    panel.presetCombo.setEnabled(panel.presetCombo.getItemCount() != 0);
  }
}
