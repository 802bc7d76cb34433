/*
 * Enables the remove and export buttons only while at least one table row is selected, then passes
 * the selection event on to the manager's fireSelectionChanged.
 */
package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PresetSelectionListener2 implements ListSelectionListener {
  final PresetPanel2 manager;

  PresetSelectionListener2(PresetPanel2 manager) {
    this.manager = manager;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    boolean selected = !manager.presetTable.getSelectionModel().isSelectionEmpty();
    manager.removeButton.setEnabled(selected);
    manager.exportButton.setEnabled(selected);
    manager.fireSelectionChanged(e);
  }
}
