/*
 * Base for Simulink windows. It saves the model, opens the system path when it is not already
 * open, and records the window handle it finds. It also reads and writes the WindowReuse parameter
 * on object 0.
 */
package jaltalio;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.SimMergeUtils;

public abstract class SimulinkWindowBase extends SimulinkWindowHandler {

   private static Logger logger = Logger.getLogger(SimulinkWindowBase.class);

   public SimulinkWindowBase(MergeTreeSpec spec) {
      super(spec);
   }

   protected void showSubsystemPath(ElementPath subsysPath, Charset charset,
         ProgressReporter reporter) {
      saveModel(reporter);
      ModelNode parent = ModelSimulinkUtil.getModelOf(subsysPath
            .getElement());
      String modelName = getModelName();
      // The root path opens the model itself, split into segments from the model name. Any other
      // path takes its components from the lazy cache, relative to the element's model.
      String[] pathTokens = subsysPath.isRoot() ? ModelSimulinkUtil
            .splitPathSegments(modelName)
            : SessionState.getInstance().getLazyCache()
                  .createPath(parent, subsysPath).getComponents();
      if (!SimulinkModelUtil.isSystemOpen(engine, pathTokens, charset)) {
         // When the path is not open, the model is closed and the systems on the path are opened,
         // then a 200 ms pause comes before the window search.
         SimulinkModelUtil.closeSystem(engine, modelName);
         SimulinkModelUtil.openSystems(engine, pathTokens, charset);
         SimMergeUtils.sleep(200);
      }
      windowHandle = findWindow(modelName, subsysPath);
      if (windowHandle == null) {
         String msg = "Simulink window could not be located. \n   Model name: '"
               + modelName
               + "'\n"
               + "   Relative Subsystem path: '"
               + subsysPath.toString()
               + "'.";
         logger.error(msg);
      }
   }

   protected void setWindowReuse(String value, Charset charset) {
      String objVal = "'" + value + "'";
      String paramName = "WindowReuse";
      engine.setParameter("0", paramName, objVal, charset);
   }

   protected String getWindowReuse(Charset charset) {
      String paramName = "WindowReuse";
      // Returns the old value but also sets the parameter to 'none', so callers restore it
      // afterwards with setWindowReuse.
      String value = engine.getParameter("0", paramName, charset);
      engine.setParameter("0", paramName, "'none'", charset);
      return value;
   }
}
