/*
 * Keeps two buttons enabled exactly while at least one row of the panel's table is selected. It
 * recomputes from the full selection on every change event, including intermediate adjusting ones.
 */
package jaltalio;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionButtonsListener implements ListSelectionListener {

  final MatlabPathListPanel tablePanel;
  final JButton firstButton;
  final JButton secondButton;

  RowSelectionButtonsListener(MatlabPathListPanel tablePanel, JButton firstButton, JButton secondButton) {
    this.tablePanel = tablePanel;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  public void valueChanged(ListSelectionEvent e) {
    int numSelections = tablePanel.table.getSelectedRows().length;
    firstButton.setEnabled(numSelections > 0);
    secondButton.setEnabled(numSelections > 0);
  }
}
