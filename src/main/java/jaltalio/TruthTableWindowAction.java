/*
 * Brings a truth table's editor window to the front after saving the model and reopening the
 * window found for the truth table.
 */
package jaltalio;

public class TruthTableWindowAction extends StateflowWindowBase {
   private final StateflowData truthTable;

   final boolean readOnly;

   public TruthTableWindowAction(StateflowData truthTable, MergeTreeSpec spec) {
      super(spec);
      this.truthTable = truthTable;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      super.runJob(truthTable, readOnly, reporter);
   }

   @Override
   protected void refresh() {
      String windowPath = StateflowMergeUtils.findTruthTable(engine,
            getWindowPath(), truthTable);
      // re-open window to show the truth table
      String groupedPath = null;
      // Truth tables in any other kind of chart keep a null zoom path, so reopenWindow only opens
      // the window and no grouping is restored.
      if(truthTable.getChart().isTruthTableChart()) {
         // only format the path for truth tables outside a chart
         groupedPath = formatPath(windowPath);
      }
      reopenWindow(windowPath, groupedPath);
      if(groupedPath!=null) {
         selectWindowPath(groupedPath);
      }
   }
}
