/*
 * Deletes one Stateflow object from the getSourceName() model by locating it with prefixForElement
 * and passing the result to sm_delete_stateflow_object. Unlike the block and annotation deletions,
 * it records no undo edit. On any exception the status is set to EXECUTED_WITH_ERROR with the
 * element's full path; EXECUTED_OK is set only after checkResult passes.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DeleteStateflowElementAction extends ConflictFreeAction implements CopyableAction {
	private static final Logger logger = Logger.getLogger(DeleteStateflowElementAction.class);
	
	private final NamedObject element;

	public DeleteStateflowElementAction(MergeNode2 context, 
			File srcFile, File dstFile, NamedObject element) {
		
		super(context, srcFile, dstFile, ActionKind.DELETE_FROM_TARGET);
		this.element = element;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		try {
			unlockElements(eng);
			
			// find Stateflow Object
			final String varCall = StateflowMergeUtils.prefixForElement(eng, getSourceName(), element);
			
			// delete element
			final String[] matlabVars = {varCall};
			eng.callFunction(ResponseFields.errorFields, "sm_delete_stateflow_object", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_delete_stateflow_object");
			
			// Logged only after checkResult passes, so the log lists only successful deletions.
			logger.info("Target Stateflow element: " 
					+ StateflowMergeUtils.fullPath(element));

		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.STATEFLOW_ELEMENT, 
					StateflowMergeUtils.fullPath(element), ex);
			status.setException(inner);
			return;
		}
		
		// mark outcome
		status.setStatus(ExecutionStatus.EXECUTED_OK);
	}

	/**
	 * Runs from the constructor, so element must be non-null when the action is built.
	 */
	public String describe() {
		final String srcLabel = StateflowMergeUtils.fullPath(element);
		final MessageKey key = MessageKey.merge_action_delete_stateflow_element;
		
		return LocalizedMessages.formatMessage2(key, srcLabel);
	}

	public NamedObject getElement() {
		return element;
	}

}
