package jaltalio;

/**
 * Shows a Simulink block: opens the window of the system that holds it.
 */
public class LinkedBlockMergeJob extends SimulinkWindowBase {

   private final BlockNode2 block;

   public LinkedBlockMergeJob(BlockNode2 block, MergeTreeSpec spec) {
      super(spec);
      this.block = block;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      // Opens the system that holds the block, resolved up to its model, rather than the block
      // itself. The block's charset is passed on.
      showSubsystemPath(ModelSimulinkUtil.resolveEOUntilModel(block.getParent()),
            block.getCharset(), reporter);
   }

   /**
    * Nothing to do: applyElement already opened the system window.
    */
   @Override
   protected void refresh() {
   }
}
