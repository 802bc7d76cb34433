package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Draws a line added in the contributor between the corresponding blocks of the target model,
 * with undo support through DeleteLineUndo.
 */
public class CopyLineAction extends AbstractLineAction {
	public static final Logger logger = Logger.getLogger(CopyLineAction.class);

	/** The line in the contributor model. */
	private final Line line;
	/** The system of the target model that receives the line. */
	private final SystemNode container;

	public CopyLineAction(MergeNode2 context, File srcFile, File dstFile, Line line, SystemNode container) {
		super(context, srcFile, dstFile, ActionKind.COPY_TO_TARGET);
		this.line = line;
		this.container = container;
		// describe() runs in the constructor, so line and container must be assigned before it.
		this.name = describe();
	}

	public Line getLine() {
		return line;
	}

	public Line getContributorLine() {
		return line;
	}

	public String getSrcBlockName() {
		BlockNode2 block = line.getSourceBlockObject();
		return block == null ? null : block.getBlockName();
	}

	public String getDstBlockName() {
		BlockNode2 block = line.getDestinationBlock();
		return block == null ? null : block.getBlockName();
	}

	public String getSrcPortName() {
		return line.getSrcPort() == null ? null : line.getSrcPort().getValue().asString();
	}

	public String getDstPortName() {
		return line.getDstPort() == null ? null : line.getDstPort().getValue().asString();
	}

	/**
	 * The path of the target system that holds the line.
	 */
	public String getTargetRef() {
		return targetSystem().getPath(false);
	}

	/**
	 * The subsystem block whose system holds the line in the target, or null at the top level.
	 */
	public BlockNode2 getTargetParent() {
		Object parent = container.getParent();
		return parent instanceof BlockNode2 ? (BlockNode2) parent : null;
	}

	/**
	 * The block of the target the line starts at: the one matched to the contributor's, or the
	 * contributor's itself once it has been copied under its name.
	 */
	public BlockNode2 getTargetSrc() {
		return targetBlockOf(line.getSourceBlockObject());
	}

	public BlockNode2 getTargetDst() {
		return targetBlockOf(line.getDestinationBlock());
	}

	/**
	 * Searches the sibling merge nodes for one whose contributor is this very block object
	 * (identity, not equals) and whose target is a block. Without a match, the contributor block
	 * itself is returned, and execute then builds its path from that block's name.
	 */
	private BlockNode2 targetBlockOf(BlockNode2 contributorBlock) {
		MergeNode2 parent = getContext() == null ? null : getContext().getParent();
		if (parent != null) {
			for (MergeNode2 sibling : parent.getChildren()) {
				ThreeWayTreeNode element = sibling.getElement();
				if (element.getContributor() == contributorBlock && element.getTarget() instanceof BlockNode2)
					return (BlockNode2) element.getTarget();
			}
		}
		return contributorBlock;
	}

	/**
	 * The port the line starts at, as the target knows it.
	 */
	public String getSrcPort(HashMap params, MatlabEngine engine) {
		// The contributor's port name is used unchanged.
		return getSrcPortName();
	}

	public String getDstPort(HashMap params, MatlabEngine engine) {
		return getDstPortName();
	}

	private ElementPath targetSystem() {
		return ModelSimulinkUtil.resolveBlockEOFromSystem(resolveMergeTarget(container), container);
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		markModified();
		final ElementPath system = targetSystem();
		final String containerPath = ModelSimulinkUtil.toQuotedEOPath(system);
		// This is null only when the contributor line has no source or destination block, since
		// targetBlockOf otherwise returns its argument. The check comes before the try, so nothing
		// is unlocked or opened for a disconnected line.
		if (getTargetSrc() == null || getTargetDst() == null) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionException(MergeElementKind.LINE, "Cannot copy disconnected line."));
			return;
		}
		// Slashes inside a block name are doubled, which is how Simulink escapes them in paths.
		// For example, block "a/b" in "m" gives "m/a//b".
		final String srcPath = ModelSimulinkUtil.quoteString(system.getPath(false) + "/" + getTargetSrc().getBlockName().replaceAll("/", "//"));
		final String dstPath = ModelSimulinkUtil.quoteString(system.getPath(false) + "/" + getTargetDst().getBlockName().replaceAll("/", "//"));
		logger.info("Copy line " + line.getLabel() + " to " + containerPath);
		try {
			unlockElements(eng);
			MergeUtils.openSystem(eng, getSourceFile());
			// sm_add_line receives the container, source block, source port, destination block and
			// destination port, in that order.
			final String[] matlabVars = {containerPath, srcPath, quote(getSrcPort(ht, eng)), dstPath, quote(getDstPort(ht, eng))};
			eng.callFunction(ResponseFields.errorFields, "sm_add_line", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_add_line");
			status.setStatus(ExecutionStatus.EXECUTED_OK);

			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				SessionState.getInstance().getEnvironment().addEdit(new DeleteLineUndo(this, ht, eng));
			}
		} catch (Exception ex) {
			// Errors go into status and are not thrown to the caller.
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionError(MergeElementKind.LINE, line.getLabel(), containerPath, ex));
		}
	}

	public String describe() {
		final ElementPath path = targetSystem();
		String msg = LocalizedMessages.formatMessage2(MessageKey.merge_action_copy_line, line.getLabel(), path, describeAction(path));
		return normalizeText(msg);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
