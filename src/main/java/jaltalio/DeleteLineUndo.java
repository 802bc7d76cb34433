/*
 * Undoes a copied line by deleting it from the target through the MATLAB function sm_delete_line.
 * The line is identified by the target system path, its source and destination block names, and
 * its port numbers; the action resolves the port numbers from the shared parameters and the
 * engine. Failures mark the log as an error and throw UndoFailure. Success removes the contributor
 * line from the parameter map and refreshes the view.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

public class DeleteLineUndo extends MergeUndoableEdit {

	public DeleteLineUndo(CopyLineAction element, HashMap parms,
			MatlabEngine engine) {
		super(engine, parms, element);
	}

	// removes a line from the target model.
	@Override
	public void undo() {
		super.undo(); // execute the preparation steps.
		this.showElement();
		CopyLineAction action = (CopyLineAction) this.element;

		try {
			MergeUtils.openSystem(this.engine, action.getSourceFile());
			String targetRef = action.getTargetRef();
			BlockNode2 parentBlock = action.getTargetParent();
			// targetRef is the full path of the target system, the parent block's system included
			String blockPath = targetRef;
			blockPath = ModelSimulinkUtil.quoteString(blockPath);
			// The source and destination block names are quoted as paths, while the system path
			// goes through quoteString.
			String tgtSrcPort = action.getTargetSrc().getBlockName();
			tgtSrcPort = ModelSimulinkUtil.quotePathString(tgtSrcPort);
			String tgtDstPort = action.getTargetDst().getBlockName();
			tgtDstPort = ModelSimulinkUtil.quotePathString(tgtDstPort);

			// Port numbers are computed by the action from the parameter map and engine, then
			// quoted as MATLAB strings.
			String srcPortNumberStr = action.getSrcPort(this.params, this.engine);
			srcPortNumberStr = MatlabStrings.quote(srcPortNumberStr);
			String dstPortNumberStr = action.getDstPort(this.params, this.engine);
			dstPortNumberStr = MatlabStrings.quote(dstPortNumberStr);            

			// Order is: system, source block, source port, destination block, destination port.
			String[] parmList = { blockPath, tgtSrcPort, srcPortNumberStr, tgtDstPort, dstPortNumberStr };

			this.engine.callFunction(ResponseFields.errorFields, "sm_delete_line", parmList);
			SimulinkModelUtil.checkResult(this.engine, "sm_delete_line");
			this.log.setStatus(ExecutionStatus.EXECUTED_OK);
		} catch (Exception ex) {
			UndoFailure failure = new UndoFailure(LocalizedMessages
					.getMessage(MessageKey.unable_to_undo_merge_action)
					+ action.getName(), ex);
			this.log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.log.setException(failure);
			throw failure;
		}

		// This runs only when the deletion succeeded, since the catch rethrows.
		this.params.remove(action.getContributorLine());
		this.refreshAfterEdit(action);
	}

}
