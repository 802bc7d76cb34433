/*
 * Shows the Stateflow machine of the model. It saves the model and opens the machine view found
 * through the engine. It then looks up a window titled Machine and keeps it as the window handle.
 */
package jaltalio;

public class MachineWindowAction extends StateflowWindowBase {

   public MachineWindowAction(MergeTreeSpec spec) {
      super(spec);
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      saveModel(reporter);
      this.refresh();
      findMachineWindow();
   }

   @Override
   protected void refresh() {
      String path = StateflowMergeUtils.findMachine(engine, getWindowPath());
      engine.getView(path);
   }

   protected boolean findMachineWindow() {
      final String MACHINE_WINDOW_NAME = "Machine";
      WindowInfo window = findWindowByTitle(WindowSystem.listWindows(),
         MACHINE_WINDOW_NAME, WindowClass.MACHINE);
      if (window == null) {
         // When the window is missing no handle is stored; applyElement ignores this result.
         return false;
      }
      super.windowHandle = window;
      return true;
   }
}
