/*
 * Undoes a block overwrite by writing a saved block back over the merge target through a MATLAB
 * helper. The undo first requires the helper model to still exist, then opens the system, restores
 * the block and renames it to its saved name when one was kept. It then merges the remaining
 * sections. The log ends as executed, as a warning that lists unmerged parameters, or as an error
 * with a rethrown UndoFailure, in which case the merge node is not refreshed.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class OverwriteBlockEdit extends MergeUndoableEdit {
  private final static Logger logger = Logger.getLogger(OverwriteBlockEdit.class);
  /**
   * Block path passed unchanged to sm_overwrite_block as its second argument.
   */
  private final String blockPath;
  private final boolean overwrite;
  
  public OverwriteBlockEdit(OverwriteBlockAction element, HashMap params, 
    String blockPath, MatlabEngine engine, boolean overwrite)
  {
    super(engine, params, element);
    this.blockPath = blockPath;
    this.overwrite = overwrite;
  }
  
  @Override
  public void undo() {
    super.undo();
    showElement();
    OverwriteBlockAction action = (OverwriteBlockAction)getElement();    
    try {
      MergeUndoManager helper = getDisplayContext();
      if (!helper.getHelperModel().exists(engine)) {
        // This is thrown inside the try, so the catch below wraps it again in an UndoFailure that
        // has this one as its cause.
        throw new UndoFailure(LocalizedMessages.getMessage(
          com.garravik.product.simmerge.l10n.messages.MessageKey.unable_to_undo_merge_action) +
          action.getName() + LocalizedMessages.getMessage(
          com.garravik.product.simmerge.l10n.messages.MessageKey.undo_data_was_lost));
      }
      // package the arguments
      String actBlock = ModelSimulinkUtil.toQuotedEOPath(action.getTargetElement());
      MergeUtils.openSystem(engine, action.getSourceFile());
      String[] params = new String[]{ actBlock, blockPath, 
        Boolean.toString(overwrite), Boolean.toString(true),
        Boolean.toString(true) };
      String[] retParams = new String[]{ "retValue", "errorMsg",
        "newDstBlockName" };
      engine.callFunction(retParams, "sm_overwrite_block", params);
      SimulinkModelUtil.checkResult(engine, "sm_overwrite_block");            
      AbstractValue nameValue = action.getSavedState();
      if (nameValue != null) {
        ElementPath targetPath = action.getTargetElement();
        AbstractLineAction.renameBlock(action.getContributorBlock(), 
          nameValue.getValue(), targetPath);
      }
      // The status is set before the sections are merged, so a non-empty failed-parameter list can
      // lower it to a warning. An exception thrown while merging still ends as an error.
      log.setStatus(ExecutionStatus.EXECUTED_OK);
      // Set other parameters by merging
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
