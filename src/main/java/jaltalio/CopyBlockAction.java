package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Copies a block added in the contributor into its system in the target model, with undo
 * support through DeleteBlockUndo.
 */
public class CopyBlockAction extends AbstractLineAction implements CopyableAction {
	public static final Logger logger = Logger.getLogger(CopyBlockAction.class);

	/** The block in the contributor model. */
	private final BlockNode2 block;
	/** The system of the target model that receives the copy. */
	private final SystemNode container;
	/** The path of the copy in the target, once made. */
	private String addedBlock;

	public CopyBlockAction(MergeNode2 context, File srcFile, File dstFile, BlockNode2 block, SystemNode container) {
		super(context, srcFile, dstFile, ActionKind.COPY_TO_TARGET);
		this.block = block;
		this.container = container;
		// describe() runs in the constructor, so block and container must be assigned before it.
		this.name = describe();
	}

	public BlockNode2 getContributorBlock() {
		return block;
	}

	/**
	 * The key under which the path of the copy is shared with later actions (lines to the block).
	 */
	public Object getContributorRecord() {
		return block;
	}

	public String getAddedBlock() {
		return addedBlock;
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		// The paths are resolved outside the try, so a failure here propagates out of execute and
		// is not recorded in status.
		final String source = ModelSimulinkUtil.quotedBlockPathOfBlock(resolveMergeTarget(block), block);
		final ElementPath system = ModelSimulinkUtil.resolveBlockEOFromSystem(resolveMergeTarget(container), container);
		final String destination = ModelSimulinkUtil.toQuotedEOPath(system);
		logger.info("Copy block " + source + " to " + destination);
		try {
			unlockElements(eng);
			MergeUtils.openSystem(eng, getSourceFile());
			// The third argument is an empty MATLAB string literal.
			final String[] matlabVars = {source, destination, "''"};
			eng.callFunction(ResponseFields.errorFields, "sm_restore_block", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_restore_block");
			// The copy keeps the block's name below the target system. For example, system "m/sub"
			// and block "Gain" give "m/sub/Gain".
			addedBlock = system.getPath(false) + "/" + block.getBlockName();
			ht.put(getContributorRecord(), addedBlock);
			status.setStatus(ExecutionStatus.EXECUTED_OK);

			// Only the first execution records an undo entry.
			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				SessionState.getInstance().getEnvironment().addEdit(new DeleteBlockUndo(this, ht, eng));
			}
		} catch (Exception ex) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionError(MergeElementKind.BLOCK, source, destination, ex));
		}
	}

	public String describe() {
		final ElementPath path = ModelSimulinkUtil.resolveBlockEOFromSystem(resolveMergeTarget(container), container);
		String msg = LocalizedMessages.formatMessage2(MessageKey.merge_action_copy_block, block.getLabel(), path, describeAction(path));
		return normalizeText(msg);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + block.getLabel();
	}
}
