/*
 * Action that removes every selected tag row, then selects a row near where the last removal
 * happened.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveAction extends AbstractAction {

  final TagActions actions;

  RemoveAction(TagActions actions, String text) {
    super(text);
    this.actions = actions;
  }

  public void actionPerformed(ActionEvent e) {
    int vRow = actions.panel.tagTable.getSelectedRow();
    int lastV = -1;
    TagTableModel tm = (TagTableModel) actions.panel.tagTable
            .getModel();
    // remove the selected rows one by one, then select near the last removed row
    while (vRow >= 0 && tm.getRowCount() > 0) {
      tm.removeRow(actions.panel.tagTable.convertRowIndexToModel(vRow));
      lastV = vRow;
      vRow = actions.panel.tagTable.getSelectedRow();
    }
    // Example: removing the last of five rows leaves lastV at 4 with four rows left, so view row 3
    // is selected. With no selection at all, row 0 is chosen.
    int vNext = lastV >= 0 ? Math.min(lastV, tm.getRowCount() - 1) : 0;
    actions.panel.tagTable.getSelectionModel()
            .setSelectionInterval(vNext, vNext);
  }
}
