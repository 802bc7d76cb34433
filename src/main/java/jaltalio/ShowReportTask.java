package jaltalio;

/**
 * Shows a comparison result in the panel's tree by making its root the root of the tree model (no
 * root for no result), through the panel's filter (search text and the selected view mode, as a
 * click on a view button applies it); the model's listeners then update expansion and navigation.
 */
class ShowReportTask implements Runnable {

  final ModelViewPanel owner;
  final DiffReporter report;

  ShowReportTask(ModelViewPanel owner, DiffReporter report) {
    this.owner = owner;
    this.report = report;
  }

  @Override
  public void run() {
    // The filter is applied before the root changes, so listeners fired by setRoot see it in
    // place.
    owner.refilter();
    owner.treeView.getModel2().setRoot(report == null ? null : report.getRoot());
  }

}
