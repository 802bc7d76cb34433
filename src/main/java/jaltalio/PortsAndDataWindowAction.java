/*
 * Shows the system that holds a ports-and-data node, with its path resolved up to the model. On
 * refresh it opens the library window of the node's parent block when that block has a name
 * override.
 */
package jaltalio;

public class PortsAndDataWindowAction extends SimulinkWindowBase {

   private final SystemNode portsAndData;

   public PortsAndDataWindowAction(SystemNode portsDiff,
         MergeTreeSpec spec) {
      super(spec);
      portsAndData = portsDiff;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      showSubsystemPath(ModelSimulinkUtil.resolveEOUntilModel(portsAndData),
            portsAndData.getCharset(), reporter);
   }

   @Override
   protected void refresh() {
      // open the library block window of the parent block, if there is one
      if (portsAndData.getParent() == null
            || !(portsAndData.getParent() instanceof BlockNode2)) {
         // A node with no parent, or with a parent that is not a BlockNode2, gets no extra window.
         return;
      }
      BlockNode2 parent = (BlockNode2) portsAndData.getParent();
      if (parent.getNameOverride() != null) {
         LibraryBlock lib = parent.getNameOverride();
         String windowPath = StateflowMergeUtils.findFunction(engine,
               getModelName(), lib);
         engine.openWindow(windowPath);
      }
   }
}
