/*
 * Shows a model line in its Simulink window. refresh rejects a line that is missing either end,
 * labels the window with the line's description, and opens the system that holds the source block.
 * The callback hooks then act on that window: start resends the same label together with the
 * merge-right display element, and stop applies the highlight colors. start therefore relies on
 * refresh having set windowName first.
 */
package jaltalio;

public class BlockWindowAction extends ExplorerWindowBase implements
      WindowCallback {

   Line target;

   private String windowName;

   public BlockWindowAction(Line line, MergeTreeSpec spec) {
      super(spec);
      target = line;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      showElementWindow(target, reporter);
   }

   @Override
   protected void refresh() {
      // A line that lacks a source or a destination block cannot be shown, so it is rejected
      // before any engine call.
      if (target.getSourceBlock() == null || target.getDestinationBlock() == null) {
         throw new DisconnectedLineException(target);
      }
      boolean adjustReuse = engine.isFeatureOn(SimFeature.FEATURE_C);
      String reuse = null;
      if (adjustReuse) {
         // disable window reuse, remembering the previous setting
         reuse = getWindowReuse(target.getCharset());
      }
      windowName = SimulinkModelUtil.describeLine(target, engine);
      sendDisplayElement(windowName, null, engine, target.getCharset());
      displayElement(target.getSourceBlock());
      if (adjustReuse) {
         // restore the previous window reuse setting
         setWindowReuse(reuse, target.getCharset());
      }
   }

   @Override
   public void start() {
      DisplayElement m = ViewSettings.getInstance().mergeRight.toDisplayElement();
      sendDisplayElement(windowName, m, engine, target.getCharset());
   }

   @Override
   public void stop() {
      selectModelTarget();
   }
}
