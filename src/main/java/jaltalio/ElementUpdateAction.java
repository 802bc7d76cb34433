/*
 * Stateflow window action for one junction: applying it saves the model, reopens the window at the
 * junction's path, and brings the junction forward.
 */
package jaltalio;

public class ElementUpdateAction extends StateflowWindowBase {

  private final Junction element;
  final boolean reverseDirection;

  public ElementUpdateAction(Junction nodeEl, MergeTreeSpec spec) {
    super(spec);
    this.element = nodeEl;
    // The direction is reversed whenever the spec is not read-only.
    this.reverseDirection = !spec.readOnly;
  }

  @Override
  protected void applyElement(ProgressReporter prog) {
    saveModel(prog);
    refresh();
    bringToForeground(this.element, this.reverseDirection);
  }
  
  @SuppressWarnings("hiding")
@Override
  protected void refresh() {
	String fullPath = StateflowMergeUtils.findJunction(this.engine, this.getWindowPath(), this.element);
	String formattedPath = formatPath(fullPath);
    reopenWindow(fullPath, formattedPath);
    // The selection is only reapplied when formatting produced a path.
    if (formattedPath != null) {
      // to maintain the selection. 
    	selectWindowPath(formattedPath);
    }
  }
}
