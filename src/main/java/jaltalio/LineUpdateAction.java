/*
 * Updates the parameters of one line in the target model through MATLAB. execute resolves the
 * target block the line starts from and normalizes its source port name. On first execution it
 * records undo state. It then sends the pairs built by buildParams to sm_set_line_params, keyed by
 * block path and port, and merges the line layout through setLineLayout. A failed check or MATLAB
 * call ends in EXECUTED_WITH_ERROR with a MergeActionException. A layout failure only warns or
 * adds a message, depending on a session option.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LineUpdateAction extends AbstractLineAction
{
	public static final Logger logger = Logger.getLogger(LineUpdateAction.class);

	/**
	 * Connection and layout attributes handled elsewhere; buildParams skips them, except Name, which
	 * it still passes to its own branch.
	 */
	public static final Set lineAttrNames = new HashSet(Arrays.asList(new String []
			{ "SrcBlock",
			  "SrcPort",
			  "DstBlock",
			  "DstPort",
			  "Labels",
			  "Points",
              "Name"}));

	/**
	 * Line from the change. Its source block and port locate the target line, and its container
	 * feeds describe.
	 */
	private final Line srcLine;
	/**
	 * Line from the target side. Attributes are filtered against it, and its source port is the
	 * second end of the layout merge.
	 */
	private final Line dstLine;
	/**
	 * MergeDiffNode entries that buildParams filters through filterLines before use.
	 */
	private final List attributes;
	/**
	 * Set only by execute; null until execute has resolved the source block.
	 */
	private ElementPath targetBlock;
	/**
	 * Set during execute to the capitalized port name; null before then.
	 */
	private String srcPortName;

	public LineUpdateAction(MergeNode2 change, File targetRootTempDir,  File catRootTempDir, Line srcLine, Line dstLine,
							List attributes) {
		super(change, targetRootTempDir, catRootTempDir, ActionKind.UPDATE_IN_TARGET);
		this.srcLine = srcLine;
		this.dstLine = dstLine;
		this.attributes = attributes;
		// The description is computed once here, so it reflects srcLine and its model at
		// construction time.
		name = describe();
    }

	@Override
	public void execute(HashMap editCounterMap, MatlabEngine engine, ExecutionMode mode) {
        SetLineParamsEdit edit = null;

		// Runs before any check, so even the early error returns below leave the action marked.
		markModified();

		// Resolve the target path of the block corresponding to the source block.
		BlockNode2 srcBlock = srcLine.getSourceBlock();
		if( srcBlock == null) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionException(MergeElementKind.LINE, "Cannot update disconnected line. No Source block."));
			return;
		}
		// The target element comes from the session history entry of the source block, taken as
		// its base BlockNode2.
		targetBlock = resolveTargetElement((BlockNode2) SessionState.getInstance().getHistory().getEntry(srcBlock).getNode().getBase(), editCounterMap);

		Attribute srcPort = srcLine.getSourcePort();
		if( srcPort == null) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionException(MergeElementKind.LINE, "Missing source port for line."));
			return;
		}

		// Non-numeric source port names are capitalized.
		srcPortName = srcPort.getValue().getValue();
		// Numeric names stay as they are, while others get an upper-case first letter. For example
		// "trigger" becomes "Trigger" and "2" is unchanged.
		if( !SimMergeUtils.isNumeric(srcPortName)) {
			if( srcPortName.length() > 0) { // let's guard against empty src port name
				srcPortName = srcPortName.substring(0, 1).toUpperCase() + srcPortName.substring(1);
			} else {
				status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
				status.setException(new MergeActionException(MergeElementKind.LINE, "Empty source port for line."));
				return;
			}
		}
		String srcBlockPath = ModelSimulinkUtil.toQuotedEOPath(targetBlock);
		// Numeric ports go to MATLAB unquoted and named ports are quoted.
		String srcPortNum = (SimMergeUtils.isNumeric(srcPortName)) ? srcPortName : quote(srcPortName);
		String blockPort = "SrcBlockPath/Port: " + srcBlockPath + "/" + srcPortNum;
		logger.info("Target line detail: \n" + blockPort);
		String [] params = null;
		try {
			unlockElements(engine);

			// Undo state is captured only on the first run and before any parameter is set, so it
			// holds the line as it was. The edit is registered only after success.
			if( isUndoable() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				String portName = getLinePointsForUndo(srcBlockPath, quote(srcPortName), engine);
				edit = new SetLineParamsEdit(this, editCounterMap, engine, portName);
			}

			// false selects contributor values.
			LinkedList paramList = buildParams(false);
			if( !paramList.isEmpty()) {
				int size = paramList.size();
				params = (String[]) paramList.toArray(new String[size]);

				// The MATLAB arguments are block path, port, then the name/value pairs. Two pairs
				// (size 4) give an array of 6.
				String []paramsWithPortName = new String[size+2];
				paramsWithPortName[0] = srcBlockPath;
				paramsWithPortName[1] = srcPortNum;
				System.arraycopy(params, 0, paramsWithPortName, 2, params.length);
				engine.callFunction(ResponseFields.errorFields, "sm_set_line_params", paramsWithPortName);
				// Check errorMsg
				SimulinkModelUtil.checkResult(engine, "sm_set_line_params");
			}

			// Set before the layout merge so that a layout failure can still lower it to a
			// warning.
			status.setStatus(ExecutionStatus.EXECUTED_OK);

			try {
				String notMergedPorts = mergeLinePorts(engine);
				// The layout result is added as a message even when it is empty.
				status.addMessage(notMergedPorts);
			}
			catch(Exception ex) {
				String msg = LocalizedMessages.formatMessage2(MessageKey.unable_to_merge_line_layout);
				// With the option enabled the action ends as EXECUTED_WITH_WARN; otherwise the
				// status stays EXECUTED_OK and only a message is kept.
				if( SessionState.getInstance().isOptionEnabled()) {
					status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
					status.addWarning(msg);
				} else {
					// continue, but report the message
					status.addMessage(msg);
				}
			}

			// Reached only when nothing above threw, so failed runs add no undo edit.
			if (edit != null)
				SessionState.getInstance().getEnvironment().addEdit(edit);
		}
		catch(Exception ex) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			// params is still null when the failure came before the parameter list was built.
			status.setException(new MergeActionException(MergeElementKind.LINE, blockPort, params, ex));
		}
	}

	/**
	 * Builds alternating quoted names and MATLAB literals for Name and for attributes not in
	 * lineAttrNames, from the contributor or ancestor side.
	 */
	public LinkedList buildParams(boolean isAncestorPhase) {
		LinkedList paramList = new LinkedList();
		// Only attributes that filterLines keeps for the destination line are considered.
		List dstAttrs = filterLines(attributes, dstLine);
		for(Iterator itr = dstAttrs.iterator(); itr.hasNext(); ) {
			MergeDiffNode diffNode = (MergeDiffNode) itr.next();
			String name = diffNode.getName();
			// Name is listed in lineAttrNames but still gets through to its own branch.
			if( !lineAttrNames.contains(name) || "Name".equals(name)) {
				String value;
				if( !isAncestorPhase)
					value = diffNode.getContributorValue();
				else
					value = diffNode.getAncestorValue();
				if( value != null) {
					paramList.addLast(quote(name));
					value = ModelSimulinkUtil.toMatlabCharLiteral(value);
					paramList.addLast(value);
				} else if("Name".equals(name)) {
                        // apply empty name - reset to empty value.
                    paramList.addLast(quote(name));
                    paramList.addLast(quote(""));
                }
				else { // no value: the attribute is skipped
					// The log says "target" in the ancestor phase.
					String msg = (!isAncestorPhase) ? "contributor" : "target";
					logger.info("No " + msg + " value for attribute: " + name);
				}
			}
		}
		return paramList;
	}

	/**
	 * Merges the line layout between the source ports of the source and the destination line.
	 */
	private String mergeLinePorts(MatlabEngine engine) {
		// Get source port for change line
		String pathToBlock = ModelSimulinkUtil.quotedBlockPathOfBlock(getSrcPath(), srcLine.getSourceBlock());
		String mergePortName = srcLine.getSourcePort().getValue().getValue();
		if( !SimMergeUtils.isNumeric(mergePortName))
			mergePortName = quote(mergePortName);
		// Get source port for ours line
		String oursPathToBlock = ModelSimulinkUtil.quotedBlockPathOfBlock(getDstPath(), dstLine.getSourceBlock());
		String oursPortName = dstLine.getSourcePort().getValue().getValue();
		if( !SimMergeUtils.isNumeric(oursPortName))
			oursPortName = quote(oursPortName);
		return setLineLayout(engine, pathToBlock, mergePortName,
			oursPathToBlock, oursPortName);
	}

	/** Target model */
	private ModelNode getDstPath() {
		return resolveMergeTarget(dstLine);
	}

	/** Source model. */
	private ModelNode getSrcPath() {
		return resolveMergeTarget(srcLine);
	}

	private String getSrcName() {
		return MergeUtils.getSourceBlockName(srcLine);
	}

	private String getSrcPort() {
		return MergeUtils.getTargetBlockName(srcLine);
	}

	private String getSrcIndex() {
		return MergeUtils.getTargetPortName(srcLine);
	}

	private String getSrcType() {
		return MergeUtils.getSourcePortName(srcLine);
	}

	/**
	 * The message arguments, in order, are what getSrcName, getSrcType, getSrcPort and getSrcIndex
	 * return, then the container's resolved path and its action text.
	 */
	public String describe() {
        SystemNode bpn = srcLine.getContainer();
        ElementPath eo = ModelSimulinkUtil.resolveBlockEOFromSystem(getSrcPath(), bpn);
		return normalizeText(LocalizedMessages.formatMessage2(MessageKey.merge_action_update_line_params,
				getSrcName(),
				getSrcType(),
				getSrcPort(),
				getSrcIndex(),
				eo,
				describeAction(eo)));
	}

	/**
	 * Null until execute has resolved the source block.
	 */
	public ElementPath getTargetBlock() {
		return targetBlock;
	}

	public String getSrcPortName() {
		return srcPortName;
	}
}
