/*
 * Button handler base that maps the table's selected view rows to model indices, in view order,
 * before handing them to performOnRows. Subclasses therefore index the model regardless of
 * sorting, and an empty selection passes an empty array.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class SelectedRowsAction implements ActionListener {

  final MatlabPathListPanel tablePanel;

  SelectedRowsAction(MatlabPathListPanel tablePanel) {
    this.tablePanel = tablePanel;
  }

  public final void actionPerformed(ActionEvent e) {
    int viewRows[] = tablePanel.table.getSelectedRows();
    int modelRows[] = new int[viewRows.length];
    for (int i = 0; i < viewRows.length; i++) {
      modelRows[i] = tablePanel.table.convertRowIndexToModel(viewRows[i]);
    }
    performOnRows(modelRows);
  }

  protected abstract void performOnRows(int[] rows);
}
