/*
 * Undoes an annotation update by resetting its text and parameters through a MATLAB helper. It
 * then restores the saved target value on the action in undo mode. A successful undo marks the log
 * executed and refreshes the merge node. Any failure inside the try is logged and rethrown as an
 * UndoFailure.
 */
package jaltalio;

import java.util.HashMap;
import java.util.LinkedList;

public class SetAnnotationParamsEdit extends MergeUndoableEdit {
  private final String annotationText;
  
  public SetAnnotationParamsEdit(AnnotationUpdateAction element,
    HashMap params, MatlabEngine engine, String annotationText)
  {
    super(engine, params, element);
    this.annotationText = annotationText;
  }
  
  @Override
  public void undo() {
    super.undo();
    showElement();
    
    AnnotationUpdateAction action = (AnnotationUpdateAction)getElement();
    ElementPath currentPath = action.getCurrentAnnotation();
    // These run before the try, so an exception here leaves the log status unset and reaches the
    // caller unwrapped.
    String annotationPath = ModelSimulinkUtil.formatEOPath(currentPath.getParent());
    String quotedAnnotation = ModelSimulinkUtil.toMatlabStringLiteral(
      currentPath.getName());
    
    try {
      // package the arguments
      MergeUtils.openSystem(engine, action.getSourceFile());
      LinkedList overwriteParams = action.buildParams(true);
      // The helper, and with it the saved text, runs only when the action builds overwrite
      // parameters. Those parameters follow the parent path, the name and the text.
      if (!overwriteParams.isEmpty()) {
        int count = overwriteParams.size();
        String[] _params = (String[])overwriteParams.toArray(new String[count]);
        String[] params = new String[3 + _params.length];
        params[0] = annotationPath;
        params[1] = quotedAnnotation;
        params[2] = annotationText;
        System.arraycopy(_params, 0, params, 3, _params.length);
        engine.callFunction(ResponseFields.errorFields, 
          "sm_set_annotation_params", params); 
        SimulinkModelUtil.checkResult(engine, "sm_set_annotation_params");
      }
      AbstractValue origValue = action.getTargetValue();      
      if (origValue != null) {
        ElementPath targetPath = action.getCurrentAnnotation();
        action.updateTarget(origValue, ExecutionMode.UNDO, targetPath);
      }
      log.setStatus(ExecutionStatus.EXECUTED_OK);
    } catch (Exception e) {
      UndoFailure et = new UndoFailure(LocalizedMessages.getMessage(
        com.garravik.product.simmerge.l10n.messages.MessageKey.unable_to_undo_merge_action) +
        action.getName(), e);
      log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      log.setException(et);
      throw et;
    }
    refreshAfterEdit(action);
  }   
}
