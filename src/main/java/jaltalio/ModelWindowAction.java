/*
 * Highlights the whole model file in Simulink and keeps the window found for the model name at the
 * root path. Failing to find that window is only logged, and refresh does nothing.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class ModelWindowAction extends SimulinkWindowBase {

   private static Logger logger = Logger.getLogger(ModelWindowAction.class);

   public ModelWindowAction(MergeTreeSpec spec) {
      super(spec);
   }

   @Override
   public void applyElement(ProgressReporter reporter) {
      SimulinkModelUtil.highlightModel(engine, getModelFile(),
            options.context, reporter);
      String modelName = getModelName();
      windowHandle = findWindow(modelName,
            SessionState.getInstance().getLazyCache().createRoot());
      if (windowHandle == null) {
         String msg = "Simulink window could not be located. Model name: '"
               + modelName + "'.";
         logger.error(msg);
      }
   }

   @Override
   protected void refresh() {
   }
}
