package jaltalio;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;

import org.apache.log4j.Logger;

/**
 * Encapsulate un-doable edit to support undo/redo of a merge action.
 * The class provides the general infrastructure to support undo/redo. It also
 * visualizes the state of the model before an undo or redo action is
 * performed.
 */
public abstract class MergeUndoableEdit extends AbstractUndoableEdit {    
  private final static Logger logger = Logger.getLogger(
    MergeUndoableEdit.class);
  // MATLAB engine used for the edit
  protected final MatlabEngine engine;
  // Parameters passed on to the merge action on redo
  protected final HashMap params;
  // Execution result of the edit
  protected final ExecutionResult log;
  // The element encapsulated by the edit
  protected final MergeAction2 element;
  
  /**
   * @param engine MATLAB engine
   * @param params parameters passed on to the merge action on redo
   * @param element merge action being acted upon
   */
  public MergeUndoableEdit(MatlabEngine engine, HashMap params,
    MergeAction2 element) 
  {
    // Each edit has its own result log, which undo and redo report into.
    log = new ExecutionResult();
    this.engine = engine;
    this.params = params;
    this.element = element;
  }
  
  protected MergeUndoManager getDisplayContext() {
    return SessionState.getInstance().getEnvironment();
  }
   
  /** 
   * Captures the timestamp for the merge action.
   */
  protected void recordTimestamp() {
    log.setTimestamp(new Date());
  }
  
  /** 
   * Undo the operation.
   */
  @Override
  public void undo() {
    // Throws CannotUndoException if the edit cannot be undone. In that case no timestamp is
    // recorded.
    super.undo();
    // Record the timestamp in the user log
    recordTimestamp();
  }
        
  /**
   * Redo the operation.
   */
  @Override
  public final void redo() {
    // before redo, show the element
    showElement();
    super.redo();
    MergeAction2 action = getElement();               
    action.execute(params, engine, ExecutionMode.REDO);
    // Success is read from the merge node after the action runs. Failure is rethrown with the
    // node's exception as the cause.
    if (!action.getMergeNode().isSuccessful()) {
      throw new RedoFailure(LocalizedMessages.getMessage(
        com.garravik.product.simmerge.l10n.messages.MessageKey.unable_to_redo_merge_action) +
        action.getName(), action.getMergeNode().getException());
    }        
    action.getContext().update();
  }
  
  /**
   * Resets the merge node so the display no longer shows the undone result, then refreshes the
   * context.
   */
  protected void refreshAfterEdit(AbstractMergeAction action) {
    action.getMergeNode().reset();
    action.getContext().update();
  }
  
  protected void displayElementContents(MergeNode2 context) {
    GraphicsConfiguration graphicsConfig = SessionState.getInstance().
      getEnvironment().getGraphicsConfig();
    // flash the element on the display
    ElementFlasher flasher = new ElementFlasher(graphicsConfig, engine, 
      new NullProgressReporter());
    try {
      flasher.flash(context, ModelTarget.Target, false, true);
    } catch (Exception e) {
      logger.error("Unable to display element contents before undo/redo", e);
    }    
  }
  
  public ExecutionResult getLog() {
    return log;
  }
    
  protected void showElement() {
    // show the element before the merge is undone or redone, by flashing
    displayElementContents(element.getContext().getParent());
  }
  
  @Override
  public String getPresentationName() {
    return element.getName();
  }
  
  public MergeAction2 getElement() {
    return element;
  }
  
  public MergeNode2 getCanvas() {
    return element.getContext();
  }

  /**
   * The difference tree that holds the edit's element, with its metrics counted as it stands
   * now; the window shows it after an undo or redo.
   */
  public DiffReporter getResultCache() {
    DiffReporter result = new DiffReporter(getCanvas().getRoot());
    result.computeMetrics();
    return result;
  }
  
  /**
   * Checks direct children first, then dependencies. It returns true on the first match.
   */
  protected boolean containsSupported(MergeAction2 action) {
    for (MergeAction2 _action : (ArrayList<MergeAction2>) action.getChildren()) {
      if (isSupportedType(_action)) {
        return true;
      }
    }
    for (MergeAction2 _action : (Set<MergeAction2>) action.getDependencies()) {
      if (isSupportedType(_action)) {
        return true;
      }
    }
    return false;
  }
  
  protected boolean isSupportedType(MergeAction2 action) {
    return (action instanceof CopyBlockAction || 
      action instanceof DeleteBlockAction ||
      action instanceof OverwriteBlockAction ||
      action instanceof SubsystemUpdateAction); 
  }
}
