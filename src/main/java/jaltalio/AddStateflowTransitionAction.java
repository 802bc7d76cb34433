/*
 * Copies one Stateflow transition into a parent container through the MATLAB engine. execute binds
 * the source transition and resolves each endpoint to an object on the receiving side through
 * resolveDstPort. It then binds the parent and calls sm_add_stateflow_transition with a
 * conditional flag. The srcVar-to-dstVar mapping entry is stored only after the call succeeds.
 * describe, run by the constructor, names the transition label and the parent's full path.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AddStateflowTransitionAction extends ConflictFreeAction implements CopyableAction {
	private static final Logger logger = Logger.getLogger(AddStateflowTransitionAction.class);
	
	private final Transition srcElement;
	private final ContainerNode dstParent;
	
	private String srcVar;
	private String dstVar;

	public AddStateflowTransitionAction(MergeNode2 context, File srcFile, File dstFile,
			Transition srcElement, ContainerNode dstParent) {
		
		super(context, srcFile, dstFile, ActionKind.COPY_TO_TARGET);
		this.srcElement = srcElement;
		this.dstParent = dstParent;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		try {
			// unlock elements
			unlockElements(eng);
			
			// find Stateflow Transition
			String varCall = StateflowMergeUtils.findTransition(eng, getDestinationName(), srcElement);
			srcVar = eng.createVariable("sm_var_srcTn");
			eng.assign(srcVar, varCall);
			
			// find Transition source and destination object
			// can be null, External Transition
			NamedObject src = (NamedObject) srcElement.getSource();
			NamedObject dst = (NamedObject) srcElement.getDestination();
			
			// An absent endpoint stays the empty MATLAB char array '', which is passed as is for a
			// transition without a source or destination object.
			String srcVarCall = "''";
			if (src != null) {
				varCall = resolveDstPort(eng, src, ht);
				srcVarCall = eng.createVariable("sm_var_dstTn_from");
				eng.assign(srcVarCall, varCall);
			}
			
			String dstVarCall = "''";
			if (dst != null) {
				varCall = resolveDstPort(eng, dst, ht);
				dstVarCall = eng.createVariable("sm_var_dstTn_to");
				eng.assign(dstVarCall, varCall);
			}
			
			// find Stateflow parent
			varCall = StateflowMergeUtils.prefixForElement(eng, getSourceName(), dstParent);
			eng.assign("sm_var_dstSfParent", varCall);
			
			// add element
			dstVar = eng.createVariable("sm_var_dstTn");
			// Passed as the literal text true or false so MATLAB reads it as a logical value.
			String isConditional = (srcElement instanceof ConditionalTransition) ? "true" : "false";
			String[] matlabVars = {srcVar, srcVarCall, dstVarCall, isConditional, "sm_var_dstSfParent"};
			eng.callFunction(new String[] {"retValue", "errorMsg", dstVar}, "sm_add_stateflow_transition", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_add_stateflow_transition");
			
			logger.info("Contributor Transition: " 
					+ StateflowMergeUtils.fullPath((NamedObject) srcElement));
			logger.info("Target Stateflow parent: " 
					+ StateflowMergeUtils.fullPath(dstParent));

		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			MergeActionError inner = new MergeActionError(MergeElementKind.TRANSITION, 
					StateflowMergeUtils.fullPath((NamedObject) srcElement), 
					StateflowMergeUtils.fullPath(dstParent), ex);
			status.setException(inner);
			// Any failure in lookup, endpoint resolution or the MATLAB call ends here, so no
			// mapping entry is written.
			return;
		}
		
		// mark outcome
		status.setStatus(ExecutionStatus.EXECUTED_OK);
		
		// update mapping of src and dst element
		ht.put(srcKey(), dstKey());
	}

	private MergeKey dstKey() {
		return new StringKey(dstVar);
	}

	private MergeKey srcKey() {
		return new StringKey(srcVar);
	}
	
	/**
	 * Finds the receiving-side object for a transition endpoint. It first looks the endpoint up in
	 * the mapping table filled by earlier actions. When nothing was mapped, it takes the base node
	 * recorded for the endpoint in the session history and locates that in the getSourceName()
	 * model. It returns null if neither gives a result.
	 */
	private String resolveDstPort(MatlabEngine eng, NamedObject block, HashMap ht) {
		final String symbol = StateflowMergeUtils.prefixForElement(eng, getDestinationName(), block);
		String retValue = MergeUtils.findMappedName(eng, ht, symbol); // srcSf -> dstSf
		
		if (retValue == null) {
			final AssociationMap ht_orig = SessionState.getInstance().getHistory();
			NamedObject foreign = (NamedObject) ht_orig.getEntry(block).getNode().getBase();
			if (foreign != null) { // not always
				retValue = StateflowMergeUtils.prefixForElement(eng, getSourceName(), foreign); // dstSf
			}
		}
		return retValue;
	}

	public String describe() {
		final String srcLabel = srcElement.getLabel();
		final String dstLabel = StateflowMergeUtils.fullPath(dstParent);
		final MessageKey key = MessageKey.merge_action_copy_transition;
		
		return LocalizedMessages.formatMessage2(key, srcLabel, dstLabel);
	}

	public Transition getSrcElement() {
		return srcElement;
	}

}
