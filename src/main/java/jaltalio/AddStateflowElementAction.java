/*
 * Copies one Stateflow element under a parent through the MATLAB engine and records how the copied
 * object and its descendants map to the originals. The constructor fixes the element and parent
 * and builds the display name via describe. execute then unlocks, binds the source element and the
 * parent to MATLAB variables, calls sm_add_stateflow_block and checks its result. Only on success
 * does it fill the shared mapping table through mapChildren. A null parent means the chart's Home
 * level, which both execute and describe handle by falling back to getSourceName().
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AddStateflowElementAction extends ConflictFreeAction implements CopyableAction {
	private static final Logger logger = Logger.getLogger(AddStateflowElementAction.class);
	
	private final NamedObject srcElement;
	private final NamedObject dstParent;
	
	/**
	 * MATLAB variable names created in execute; they stay null until execute reaches them and
	 * become the keys stored by srcKey and dstKey.
	 */
	private String srcVar;
	private String dstVar;

	public AddStateflowElementAction(MergeNode2 context, File srcFile, File dstFile,
			NamedObject srcElement, NamedObject dstParent) {
		
		super(context, srcFile, dstFile, ActionKind.COPY_TO_TARGET);
		this.srcElement = srcElement;
		this.dstParent = dstParent;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		
		final String dstParentName = (dstParent != null) ? StateflowMergeUtils.fullPath(dstParent)
				: getSourceName();
		
		try {
			unlockElements(eng);
			
			// find Stateflow Object
			String varCall = StateflowMergeUtils.prefixForElement(eng, getDestinationName(), srcElement);
			srcVar = eng.createVariable("sm_var_srcSfObj");
			eng.assign(srcVar, varCall);
			
			// find Stateflow parent
			if (dstParent != null) {
				varCall = StateflowMergeUtils.prefixForElement(eng, getSourceName(), dstParent);
				eng.assign("sm_var_dstSfParent", varCall);
			} else {
				eng.assign("sm_var_dstSfParent", "''"); // handle Home parent
			}
			
			// add element
			dstVar = eng.createVariable("sm_var_dstSfObj");
			// check if the action is applied to Home
			String[] matlabVars = (dstParent == null) ? 
					new String[] {srcVar, "sm_var_dstSfParent", quote(getSourceName())} :
					new String[] {srcVar, "sm_var_dstSfParent"}; 
			// With a null parent the parent variable is the empty MATLAB char array, so the model
			// name is passed as a third argument to place the copy at Home; dstVar receives the
			// new object.
			eng.callFunction(new String[] {"retValue", "errorMsg", dstVar}, "sm_add_stateflow_block", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_add_stateflow_block");

			logger.info("Contributor Stateflow element: " 
					+ StateflowMergeUtils.fullPath(srcElement));
			logger.info("Target Stateflow parent: " 
					+ dstParentName);
			
		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			MergeActionError inner = new MergeActionError(MergeElementKind.STATEFLOW_ELEMENT, 
					StateflowMergeUtils.fullPath(srcElement), dstParentName, ex);
			status.setException(inner);
			// Returning here skips mapChildren, so no mapping entry is written for a failed copy.
			return;
		}
		
		// update mapping of src and dst element
		try {
			mapChildren(ht, eng);
		} catch (com.garravik.module.matlab.eng.MatlabEngineException ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
			status.setDetail(LocalizedMessages.getMessage(MessageKey.msg_update_ctMapping_warning));
			return;
		}

		// mark outcome
		status.setStatus(ExecutionStatus.EXECUTED_OK);
	}
	
	/**
	 * Maps the new object to its source, then, for containers, pairs descendants by their position
	 * in the two find results. find lists the object itself first, so indices start at 2: with
	 * count 4, entries 2, 3 and 4 are each bound to fresh variables and mapped, giving three
	 * pairs. The count is taken from the source side only.
	 */
	private void mapChildren(HashMap ht, MatlabEngine eng) {
		ht.put(srcKey(), dstKey());
		
		if (isContainer(srcElement)) {
			final String SRC_CHILD = "sm_var_src_children";
			final String DST_CHILD = "sm_var_dst_children";
			final String SRC_POS = "sm_var_src_child";
			final String DST_POS = "sm_var_dst_child";
			
			eng.assign(SRC_CHILD, srcVar + ".find");
			eng.assign(DST_CHILD, dstVar + ".find");
			int count = eng.countElements(SRC_CHILD);
			// the first found element is the object itself
			for (int i = 2; i <= count; i++) {
				String srcVarCall = eng.createVariable(SRC_POS);
				String dstVarCall = eng.createVariable(DST_POS);
				eng.assign(srcVarCall, SRC_CHILD + "(" + i + ")");
				eng.assign(dstVarCall, DST_CHILD + "(" + i + ")");
				ht.put(new StringKey(srcVarCall), new StringKey(dstVarCall));
			}
		}
	}

	/**
	 * Only these four node types are searched for descendants; any other element gets just its own
	 * mapping entry.
	 */
	private boolean isContainer(NamedObject node) {
		return (node instanceof State
				|| node instanceof StateflowBox
				|| node instanceof StateflowFunction
				|| node instanceof StateflowData);
	}

	private MergeKey dstKey() {
		return new StringKey(dstVar);
	}

	private MergeKey srcKey() {
		return new StringKey(srcVar);
	}

	public String describe() {
		final String dstPath = (dstParent == null) ? getSourceName() 
				: StateflowMergeUtils.fullPath(dstParent);
		final String srcLabel = srcElement.getLabel();
		final MessageKey key = MessageKey.merge_action_copy_stateflow_element;
		
		return LocalizedMessages.formatMessage2(key, srcLabel, dstPath);
	}

	public NamedObject getSrcElement() {
		return srcElement;
	}

}
