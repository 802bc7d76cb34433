/*
 * Opens the window of a Stateflow chart after saving the model under its file. It then keeps as
 * the handle either the Ports and Data Manager window for the chart or the Model Explorer window.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;

public class StateflowWindowAction extends StateflowWindowBase {

   private NamedObject chart;

   public StateflowWindowAction(NamedObject chart, MergeTreeSpec spec) {
      super(spec);
      this.chart = chart;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      saveModelAs(getModelFile(), reporter);
      SimMergeUtils.sleep(200);
      refresh();
      if (isChartEditable()) {
         openPortsAndDataManager(chart);
      } else {
         openModelExplorer();
      }
   }

   @Override
   protected void refresh() {
      String path = StateflowMergeUtils.findStateflowObject(engine,
            getWindowPath(), chart);
      engine.openWindow(path);
   }

   private boolean isChartEditable() {
      // This cast requires the chart to also be an Element2. The chart counts as editable only
      // when it has a chart-scoped port and the engine has FEATURE_V.
      return StateflowMergeUtils.isChartScopedPort((Element2) chart)
            && engine.hasFeature(SimFeature.FEATURE_V);
   }
}
