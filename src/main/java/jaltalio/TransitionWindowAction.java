/*
 * Shows a Stateflow transition in its editor window. A sub-transition is first replaced by its
 * super-transition. The model is then saved, the window holding the transition is reopened with
 * its grouped zoom path, and the matching editor window is brought to the front.
 */
package jaltalio;

public class TransitionWindowAction extends StateflowWindowBase {

   private Transition transition;

   final boolean readOnly;

   public TransitionWindowAction(Transition transition, MergeTreeSpec spec) {
      super(spec);
      this.transition = transition;
      readOnly = !spec.readOnly;
   }

   @Override
   protected void applyElement(ProgressReporter reporter) {
      // a sub-transition is displayed through its super-transition
      boolean differentSubtransition = (transition instanceof RowNode);
      if (differentSubtransition) {
         RowNode subtransition = (RowNode) transition;
         if (subtransition.hasNoSuperTransition()) {
            final String msg = "Unable to display sub-transition. There is no super-transition for it.";
            throw new ModelElementException(msg);
         }
         // The field itself is replaced, so refresh and showTransition both work on the
         // super-transition. A row without a super-transition fails before any save.
         transition = subtransition.getSuperTransition();
      }
      showTransition(reporter);
   }

   private void showTransition(ProgressReporter reporter) {
      saveModel(reporter);
      refresh();
      NamedObject target = transition;
      if(this.transition  instanceof ConditionalTransition 
            && !((ConditionalTransition) this.transition).isAttached()) {
         // For an unattached conditional transition, the owner's window title is searched instead.
         target = (NamedObject)this.transition.getOwner();
      }
      bringToForeground(target, readOnly);
   }

   @Override
   protected void refresh() {
      String windowPath = StateflowMergeUtils.findTransition(engine,
            getWindowPath(), transition);
      // re-open window to show the transition
      String groupedPath = formatPath(windowPath);
      reopenWindow(windowPath, groupedPath);
      if(groupedPath!=null) {
         selectWindowPath(groupedPath);
      }
   }
}
