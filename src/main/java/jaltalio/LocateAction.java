/*
 * Action that appends an empty row to the tag table and selects it.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LocateAction extends AbstractAction {

  final TagActions actions;

  LocateAction(TagActions actions, String text) {
    super(text);
    this.actions = actions;
  }

  public void actionPerformed(ActionEvent e) {
    TagTableModel tm = (TagTableModel) actions.panel.tagTable
            .getModel();
    // The model index is converted because sorting may show the new row elsewhere; a negative
    // result falls back to selecting view row 0.
    int row = tm.addEmptyRow();
    int vRow = 0;
    if (row >= 0) {
      vRow = actions.panel.tagTable.convertRowIndexToView(row);
    }
    actions.panel.tagTable.getSelectionModel()
            .setSelectionInterval(vRow, vRow);
  }
}
