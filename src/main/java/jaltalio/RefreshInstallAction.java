/*
 * Reruns the panel's probe job on the selected row indices against the model's current rows.
 */
package jaltalio;

class RefreshInstallAction
  extends SelectedRowsAction
{
  final MatlabPathListPanel panel;
  
  RefreshInstallAction(MatlabPathListPanel panel)
  {
    super(panel);
    this.panel = panel;
  }
  
  @Override
  protected void performOnRows(int[] indices)
  {
    panel.runJob(indices, panel.matlabModel.getRows());
  }
}
