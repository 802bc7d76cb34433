/*
 * Removes the selected rows from the model's list and stores the shortened list back.
 */
package jaltalio;

import java.util.Arrays;
import java.util.List;

class RemoveInstallAction
  extends SelectedRowsAction {
  final MatlabPathListPanel panel;
  
  RemoveInstallAction(MatlabPathListPanel panel) { super(panel);
    this.panel = panel;
  }
  
  @Override
  protected void performOnRows(int[] indices) {
    // Sorts the caller's array in place so rows can be removed from the highest index down, which
    // keeps the lower indices valid: for selection {3, 1}, row 3 goes first, then row 1.
    Arrays.sort(indices);
    List slice = this.panel.matlabModel.getRows();
    for (int ix = indices.length - 1; ix >= 0; ix--) {
      ToolInstallation cb = (ToolInstallation)slice.remove(indices[ix]);
      MatlabPathListPanel.LOG.info("Removing item " + indices[ix] + ": " + cb.getMatlab());
    }
    // One setRows after all removals means listeners see a single change.
    this.panel.matlabModel.setRows(slice);
  }
}
