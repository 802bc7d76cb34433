/*
 * Undoes a copied block by deleting it from the target through the MATLAB function
 * sm_delete_block. After the base preparation, undo opens the source file and passes the quoted
 * block path along with an active-block flag. A failure marks the log as an error and throws
 * UndoFailure. Success removes the contributor record from the parameter map and refreshes the
 * view, and for port blocks it may add a port number warning to the log.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

public class DeleteBlockUndo extends MergeUndoableEdit {

  public DeleteBlockUndo(CopyBlockAction element, HashMap parms, 
      MatlabEngine engine) {
    super(engine, parms, element);
  }

  // removes a block from the target Model.
  @Override
  public void undo() {
    super.undo(); //execute the preparation steps.
    this.showElement();
    CopyBlockAction action = (CopyBlockAction)this.element;
    String blockPath = ModelSimulinkUtil.quotePathString(action.getAddedBlock());

    try {
      MergeUtils.openSystem(this.engine, action.getSourceFile());
      // The flag comes from the canvas result and is sent as the string true or false.
      boolean activeBlock = MergeUtils.isInActiveBlock(this.getCanvas().getResult());
      String[] parmList = {blockPath, Boolean.toString(activeBlock)};
      this.engine.callFunction(ResponseFields.errorFields,
          "sm_delete_block", parmList);
      SimulinkModelUtil.checkResult(this.engine, "sm_delete_block");      
      this.log.setStatus(ExecutionStatus.EXECUTED_OK);
      // The warning is only a log message, so the status stays EXECUTED_OK.
      if (ModelSimulinkUtil.isPortBlock(action.getContributorBlock()) && containsSupported(action)) {
        // has a PortNumber change warning
        this.log.addMessage(LocalizedMessages.getMessage(MessageKey.potential_port_number_change));
      }
    } catch (Exception ex) {
      UndoFailure failure = new UndoFailure(LocalizedMessages
          .getMessage(MessageKey.unable_to_undo_merge_action)
          + action.getName(), ex);
      this.log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      this.log.setException(failure);
      throw failure;
    }

    // This is skipped on failure, so the parameter map still holds the record.
    this.params.remove(action.getContributorRecord());
    this.refreshAfterEdit(action);
  }

}
