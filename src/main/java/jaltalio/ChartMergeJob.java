package jaltalio;

/**
 * Shows a Simulink annotation: opens the window of the system that holds it.
 */
public class ChartMergeJob extends SimulinkWindowBase {

   private final AnnotationNode annotation;

   public ChartMergeJob(AnnotationNode annotation, MergeTreeSpec spec) {
      super(spec);
      this.annotation = annotation;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      // The parent, not the annotation itself, is resolved, so the window of the containing system
      // opens.
      showSubsystemPath(ModelSimulinkUtil.resolveEOUntilModel(annotation.getParent()),
            annotation.getCharset(), reporter);
   }

   /**
    * Nothing to do: applyElement already opened the system window.
    */
   @Override
   protected void refresh() {
   }
}
