/*
 * Brings a Stateflow function block to the front. applyElement saves the model, refreshes it and
 * activates the editor window. refresh finds the state by its label, reopens the window and
 * applies the grouped zoom path when one is returned.
 */
package jaltalio;

public class FunctionBlockWindowAction extends StateflowWindowBase {
   private final State functionRef;

   final boolean readOnly;

   public FunctionBlockWindowAction(State functionRef, MergeTreeSpec spec) {
      super(spec);
      this.functionRef = functionRef;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      super.runJob(functionRef, readOnly, reporter);
   }

   @Override
   protected void refresh() {
      String windowPath = StateflowMergeUtils.findStateByLabel(engine,
            getWindowPath(), functionRef);
      String groupedPath = formatPath(windowPath);
      // re-open window to show the function block
      reopenWindow(windowPath, groupedPath);
      if(groupedPath!=null) {
         selectWindowPath(groupedPath);
      }
   }
}
