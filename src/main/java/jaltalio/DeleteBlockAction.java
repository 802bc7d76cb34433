/*
 * Deletes one block from a model through the MATLAB engine, optionally saving it first for undo.
 * execute rejects a null block and computes the block's quoted path in the owner model. On first
 * execution with recording on, it saves the block via saveUndoState and wraps the key in a
 * DeleteBlockEdit, then calls sm_delete_block. The edit reaches the undo manager only after the
 * delete is confirmed; any exception marks the action as failed.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DeleteBlockAction extends AbstractLineAction implements CopyableAction {
	public static final Logger logger = Logger.getLogger(DeleteBlockAction.class);
	
	private final BlockNode2 block;

	public BlockNode2 getBlock() {
		return block;
	}
	
	public DeleteBlockAction(MergeNode2 context, 
			File srcFile, File dstFile, BlockNode2 block) {
		
		super(context, srcFile, dstFile, ActionKind.DELETE_FROM_TARGET);
		this.block = block;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		DeleteBlockEdit edit = null;
		markModified();
		
		if (block == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.BLOCK, 
					"Missing block in target model.");
			status.setException(inner);
			return;
		}
		
		// quoted path of the block in target model
		final String toDelete = ModelSimulinkUtil.quotedBlockPathOfBlock(getOwner(), block);
		logger.info("Target Block: " + toDelete);
		
		// delete block
		try {
			unlockElements(eng);
			
			// create helper model if undo is enabled
			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				// The state is saved before sm_delete_block runs, because the block no longer
				// exists afterwards.
				String src = saveUndoState(eng, block);
				edit = new DeleteBlockEdit(this, ht, src, eng);
			}
			
			// warn when deleting a port block affects lines of the parent subsystem
			final boolean pureAddition = MergeUtils.isPureAddition(getContext().getParent());
			SystemNode parent = block.getContainer();
			// The warning applies when the parent context is a pure addition, the block sits
			// inside a nested subsystem rather than a top-level one, and it is one of the port
			// block kinds tested by hasChildren.
			if (pureAddition && !ModelSimulinkUtil.isTopLevelSubsystem(parent) && hasChildren(block)) {
				status.addMessage(LocalizedMessages.getMessage(MessageKey.subsystem_diff_line_deleted_in_parent_subsystem));
			}
				
			// The flag reaches MATLAB as the text true or false.
			final String[] matlabVars = {toDelete, String.valueOf(pureAddition)};
			eng.callFunction(ResponseFields.errorFields, "sm_delete_block", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_delete_block");
			
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_OK);
			
			// add edit to undo manager
			if (edit != null) {
				MergeUndoManager manager = SessionState.getInstance().getEnvironment();
				manager.addEdit(edit);
			}
			
		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.BLOCK, 
					toDelete, ex);
			status.setException(inner);
		}
	}
	
	/**
	 * True for Inport, Outport, Enable, Trigger and Action port blocks, the kinds the parent-line
	 * warning in execute is raised for.
	 */
	private boolean hasChildren(BlockNode2 node) {
		return (ModelSimulinkUtil.isInportBlock(node) 
				|| ModelSimulinkUtil.isOutportBlock(node) 
				|| ModelSimulinkUtil.isEnablePortBlock(node)
				|| ModelSimulinkUtil.isTriggerPortBlock(node)
				|| ModelSimulinkUtil.isActionPortBlock(node));
	}

	public ModelNode getOwner() {
		return resolveMergeTarget(block);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + block.getLabel();
	}

	public String describe() {
		// srcBlockLabel, targetParentSystem, description
		SystemNode parent = block.getContainer();
		final ElementPath path = ModelSimulinkUtil.resolveBlockEOFromSystem(getOwner(), parent);
		final MessageKey key = MessageKey.merge_action_delete_block;
		String msg = LocalizedMessages.formatMessage2(key, block.getLabel(), path, describeAction(path));
		return normalizeText(msg);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
