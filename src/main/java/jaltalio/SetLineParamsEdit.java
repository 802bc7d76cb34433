/*
 * Undoes a line update by resetting the line's parameters, then its saved point layout, through
 * MATLAB helpers. Both helpers address the line by the target block and the source port name. A
 * failed layout restore is only logged as a warning. Any other failure sets the error status and
 * is rethrown as an UndoFailure.
 */
package jaltalio;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SetLineParamsEdit extends MergeUndoableEdit {
  private static final Logger logger = Logger.getLogger(
    SetLineParamsEdit.class);
  private final String linePoints;
  
  public SetLineParamsEdit(LineUpdateAction element, HashMap params, 
    MatlabEngine engine, String linePoints)
  {
    super(engine, params, element);
    this.linePoints = linePoints;
  }
  
  @Override
  public void undo() {
    super.undo();
    showElement();
    LineUpdateAction action = (LineUpdateAction)getElement();
    try {
      MergeUtils.openSystem(engine, action.getSourceFile());
      // package the arguments      
      String qTargetPath = ModelSimulinkUtil.toQuotedEOPath(action.getTargetBlock());
      String qPortNumber = MatlabStrings.quote(action.getSrcPortName());
      LinkedList overwriteParams = action.buildParams(true);
      if (!overwriteParams.isEmpty()) {
        int count = overwriteParams.size();
        String[] _params = (String[])overwriteParams.toArray(new String[count]);
        // The target block path and the quoted port come first, followed by the overwrite
        // parameters.
        String[] params = new String[2 + _params.length]; 
        params[0] = qTargetPath;
        params[1] = qPortNumber;
        System.arraycopy(_params, 0, params, 2, _params.length);
        engine.callFunction(ResponseFields.errorFields, 
          "sm_set_line_params", params); 
        SimulinkModelUtil.checkResult(engine, "sm_set_line_params");
      }
      // This runs even when there were no parameters to restore.
      setLinePoints(engine, qTargetPath, qPortNumber);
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
  
  private void setLinePoints(MatlabEngine engine, String path, String portNumber) {
    // Null points mean no layout was saved. A helper return value of "0" logs the helper's message
    // as a warning, and the undo still counts as executed.
    if (linePoints != null) {
      String[] params = new String[]{ path, portNumber, linePoints };
      engine.callFunction(ResponseFields.messageFields, 
        "sm_set_line_points", params);
      String flag = engine.getVariable("retValue");
      String msg = engine.getVariable("msg");
      if (flag.equals("0")) {
        logger.warn("Could not undo line layout change. Detail: " + msg);
      }
    }    
  }      
}
