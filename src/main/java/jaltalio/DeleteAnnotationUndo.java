/*
 * Undoes a copied annotation by deleting it from the target through the MATLAB function
 * sm_delete_annotation. undo first runs the base preparation and shows the element, then opens the
 * action's source file. It then deletes the annotation found under the added entry's parent path,
 * passing the handle given at construction. On failure the log is marked as an error and an
 * UndoFailure is thrown. On success the contributor entry leaves the parameter map and the view is
 * refreshed.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

public class DeleteAnnotationUndo extends MergeUndoableEdit {

  private final String annotationId;
  public DeleteAnnotationUndo(CopyAnnotationAction action, HashMap parms, 
      MatlabEngine engine, String handle) {
    super(engine, parms, action);
    this.annotationId = handle;
  }

  // delete an annotation in the target.
  // action.addedEntry  has the annotation name.
  @Override
  public void undo() {
    super.undo(); //execute the preparation steps.
    this.showElement();
    CopyAnnotationAction action = (CopyAnnotationAction)this.element;
    try {
      ElementPath entry = action.getAddedEntry();
      String parentPath = ModelSimulinkUtil.formatEOPath(entry.getParent());
      String nameValue = ModelSimulinkUtil.toMatlabStringLiteral(entry.getName());
      MergeUtils.openSystem(this.engine, action.getSourceFile());
      // Argument order is: parent path in EO form, name as a MATLAB string literal, then the
      // stored handle.
      String[] parmList = {parentPath, nameValue, this.annotationId};
      this.engine.callFunction(ResponseFields.errorFields,
          "sm_delete_annotation", parmList);
      SimulinkModelUtil.checkResult(this.engine, "sm_delete_annotation");      
      this.log.setStatus(ExecutionStatus.EXECUTED_OK);
    } catch (Exception ex) {
      UndoFailure failure = new UndoFailure(LocalizedMessages
          .getMessage(MessageKey.unable_to_undo_merge_action)
          + action.getName(), ex);
      this.log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      this.log.setException(failure);
      throw failure;
    }
    
    // This is reached only after a successful deletion, because the catch always rethrows.
    this.params.remove(action.getContributorEntry());
    this.refreshAfterEdit(action);
  }
}
