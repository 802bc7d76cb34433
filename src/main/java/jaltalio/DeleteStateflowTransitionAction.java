/*
 * Deletes one Stateflow transition from the getSourceName() model, located through findTransition
 * and removed by the same sm_delete_stateflow_object call used for other Stateflow objects. No
 * undo edit is recorded. Failures set EXECUTED_WITH_ERROR with the transition's full path, and
 * success sets EXECUTED_OK.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DeleteStateflowTransitionAction extends ConflictFreeAction implements CopyableAction {
	private static final Logger logger = Logger.getLogger(DeleteStateflowTransitionAction.class);
	
	private final Transition transition;

	public DeleteStateflowTransitionAction(MergeNode2 context, 
			File srcFile, File dstFile, Transition transition) {
		
		super(context, srcFile, dstFile, ActionKind.DELETE_FROM_TARGET);
		this.transition = transition;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		try {
			unlockElements(eng);
			
			// find Stateflow Transition
			final String varCall = StateflowMergeUtils.findTransition(eng, getSourceName(), transition);
			
			// delete element
			final String[] matlabVars = {varCall};
			eng.callFunction(ResponseFields.errorFields, "sm_delete_stateflow_object", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_delete_stateflow_object");
			
			// Reached only after checkResult passes, so a failed delete is never logged as done.
			logger.info("Target Transition: " 
					+ StateflowMergeUtils.fullPath((NamedObject) transition));

		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.TRANSITION, 
					StateflowMergeUtils.fullPath((NamedObject) transition), ex);
			status.setException(inner);
			return;
		}
		
		// mark outcome
		status.setStatus(ExecutionStatus.EXECUTED_OK);
	}

	public String describe() {
		// Runs from the constructor; the cast needs the transition to also be a NamedObject, or
		// building the action throws ClassCastException.
		final String srcLabel = StateflowMergeUtils.fullPath((NamedObject) transition);
		final MessageKey key = MessageKey.merge_action_delete_transition;
		
		return LocalizedMessages.formatMessage2(key, srcLabel);
	}

}
