package jaltalio;

/**
 * Shows a Stateflow box in the window of the chart that holds it.
 */
public class ScriptMergeJob extends StateflowWindowBase {
   private final StateflowBox box;

   final boolean readOnly;

   public ScriptMergeJob(StateflowBox box, MergeTreeSpec spec) {
      super(spec);
      this.box = box;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      runJob(box, readOnly, reporter);
   }

   @Override
   protected void refresh() {
      // The box is found by its label in the current window path; the result is used both to
      // reopen and to select.
      String windowPath = StateflowMergeUtils.findBoxByLabel(engine,
            getWindowPath(), box);
      String groupedPath = formatPath(windowPath);
      // re-open window to show the box
      reopenWindow(windowPath, groupedPath);
      // Selection is skipped when formatPath gives null, but the window is still reopened.
      if(groupedPath!=null) {
         selectWindowPath(groupedPath);
      }
   }
}
