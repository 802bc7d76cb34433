/*
 * Undoes a subsystem parameter update by putting back the saved parameters, the block name and,
 * when present, the user data, then merging the remaining sections. The saved block handle is the
 * source of the user data. The log is set to executed and gains a note when a port block's port
 * numbers may change. It drops to a warning when some parameters fail to merge. Any failure is
 * rethrown as an UndoFailure and skips the refresh.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SetBlockParamsEdit extends MergeUndoableEdit {    
  private static final Logger logger = Logger.getLogger(
    SetBlockParamsEdit.class);
  private final String blockHandle;
  
  public SetBlockParamsEdit(SubsystemUpdateAction element, HashMap params, 
    MatlabEngine engine, String blockHandle)
  {
    super(engine, params, element);
    this.blockHandle = blockHandle;
  }
  
  @Override
  public void undo() {
    super.undo();
    showElement();
    
    SubsystemUpdateAction action = (SubsystemUpdateAction)getElement();
    try {
      // package the arguments
      MergeUtils.openSystem(engine, action.getSourceFile());
      LinkedList overwriteParams = action.buildParams(true);
      if (!overwriteParams.isEmpty()) {
        int count = overwriteParams.size();
        String[] _params = (String[])overwriteParams.toArray(new String[count]);
        // The quoted subsystem path comes first, followed by the overwrite parameters in the order
        // the action built them.
        String[] params = new String[1 + _params.length];
        params[0] = ModelSimulinkUtil.toQuotedEOPath(action.getSubsystem());
        System.arraycopy(_params, 0, params, 1, _params.length);        
        String[] retParams = new String[]{ "retValue", "errorMsg",
          "newDstBlockName" };
        engine.callFunction(retParams, "sm_set_block_params", 
          params); 
        SimulinkModelUtil.checkResult(engine, "sm_set_block_params");
      }
      AbstractValue nameValue = action.getNameValue();      
      if (nameValue != null) {
        ElementPath element = action.getSubsystem();
        action.applyBlockName(nameValue.getValue(), ExecutionMode.UNDO, element);
      }
      // undo to user data      
      if (action.hasUserData()) {
        // The value passed is get_param expression text on the saved handle, not the user data
        // itself.
        String userData = "get_param(" + blockHandle + ", " + 
          MatlabStrings.quote("UserData") + ")";
        String actBlock = ModelSimulinkUtil.toQuotedEOPath(action.getSubsystem());
        engine.setParam(actBlock, "UserData", userData, action.getSrcBlock().getCharset());
      }
      log.setStatus(ExecutionStatus.EXECUTED_OK);
      // note that the number of ports of a port block may change
      if (ModelSimulinkUtil.isPortBlock(action.getDstBlock())) {
        // The note is added only when the action has a child or dependency that copies, deletes,
        // overwrites or updates a block.
        if (containsSupported(action)) {
          log.setComment(LocalizedMessages.getMessage(MessageKey.potential_port_number_change));
        }
      }
      // merge other parameters
      String failedParams = action.mergeSections(engine, true);
      if (!failedParams.isEmpty() && log.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN) {
        log.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
        log.setDetail(LocalizedMessages.formatMessage2(MessageKey.msg_params_not_merged, 
          failedParams));
      }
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
