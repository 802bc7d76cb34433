/*
 * Runs the inherited runJob on one Stateflow chart with a flag taken from the spec, then refreshes
 * by finding that chart's window path through the engine and opening it.
 */
package jaltalio;

/**
 * Shows a Stateflow chart in its editor window.
 */
public class ConfigMergeJob extends StateflowWindowBase {

   private final StateflowChart chart;

   final boolean readOnly;

   public ConfigMergeJob(StateflowChart chart, MergeTreeSpec spec) {
      super(spec);
      this.chart = chart;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      runJob(chart, readOnly, reporter);
   }

   @Override
   protected void refresh() {
      // The chart is looked up anew from the current window path.
      String windowPath = StateflowMergeUtils.findChart(engine, getWindowPath(), chart);
      engine.openWindow(windowPath);
   }
}
