/*
 * Brings a Stateflow note to the front. applyElement saves the model, refreshes it and activates
 * the note's window. refresh finds the note by its text, reopens the window and applies the
 * grouped zoom path when one is returned.
 */
package jaltalio;

public class SubsystemWindowAction extends StateflowWindowBase {
   private final StateflowNote subsystemRef;

   final boolean readOnly;

   public SubsystemWindowAction(StateflowNote subsystemRef, MergeTreeSpec spec) {
      super(spec);
      this.subsystemRef = subsystemRef;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      super.runJob(subsystemRef, readOnly, reporter);
   }

   @Override
   protected void refresh() {
      String windowPath = StateflowMergeUtils.findNoteByText(engine,
            getWindowPath(), subsystemRef);
      String groupedPath = formatPath(windowPath);
      // re-open window to show the subsystem
      reopenWindow(windowPath, groupedPath);
      if(groupedPath!=null) {
         selectWindowPath(groupedPath);
      }
   }
}
