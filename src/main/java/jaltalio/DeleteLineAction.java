/*
 * Deletes one signal line from a model through the MATLAB engine. execute checks in order that the
 * line, its source block and its destination block exist. It then resolves both port labels, since
 * data ports may need translating through a Stateflow chart or an Inport or Outport block; each
 * failure records an error status and stops. Finally it logs a readable description, optionally
 * captures the line's points for undo, and calls sm_delete_line. The undo edit is registered only
 * after success.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DeleteLineAction extends AbstractLineAction {
	public static final Logger logger = Logger.getLogger(DeleteLineAction.class);
	
	private final Line line;
	
	// port labels resolved during execution
	private String srcPort; 
	/**
	 * srcPort and dstPort are set by execute and read through getSrcPort and getDstPort; they stay
	 * null before execute, and dstPort also stays null when source resolution fails first.
	 */
	private String dstPort;
	
	public DeleteLineAction(MergeNode2 context, 
			File srcFile, File dstFile, Line line) {
		
		super(context, srcFile, dstFile, ActionKind.DELETE_FROM_TARGET);
		this.line = line;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		AddLineUsingPointsEdit edit = null;
		markModified();
		
		if (line == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					"Missing line in target model.");
			status.setException(inner);
			return;
		}
		
		// check source block
		final BlockNode2 srcBlock = line.getSourceBlock();
		if (srcBlock == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					"Cannot delete disconnected line. No Source block.");
			status.setException(inner);
			return;
		}
		
		// check destination block
		final BlockNode2 dstBlock = line.getDestinationBlock();
		if (dstBlock == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					"Cannot delete disconnected line. No Destination block.");
			status.setException(inner);
			return;
		}
		
		// find target - container of the line
		final SystemNode owner = line.getContainer();
		// The system path is resolved in the owner model returned by getOwner, which the undo
		// capture and describe also use.
		final String pathForTarget = ModelSimulinkUtil.quotedBlockPathOfSystem(getOwner(), owner);
		
		// retrieve block labels
		final String srcBlockLabel = ModelSimulinkUtil.quotePathString(srcBlock.getName());
		final String dstBlockLabel = ModelSimulinkUtil.quotePathString(dstBlock.getName());
		final String srcPortLabel;
		final String dstPortLabel;
		
		// resolve src port number
		srcPort = resolveSrcPort(eng);
		// A null port means the resolver has usually already recorded the error status, so execute
		// just stops.
		if (srcPort == null) {
			return;
		}
		srcPortLabel = srcPort;
		
		// resolve dst port number
		dstPort = resolveDstPort(eng);
		if (dstPort == null) {
			return;
		}
		dstPortLabel = dstPort;
		
		// Builds text of the form source/port --> destination/port in '<system>' system., used
		// only for the log and as the element name in a failure.
		final StringBuilder lBuilder = new StringBuilder();
		lBuilder.append(srcBlockLabel).append("/").append(srcPortLabel).append(" --> ");
		lBuilder.append(dstBlockLabel).append("/").append(dstPortLabel);
		lBuilder.append(" in '").append(pathForTarget).append("' system.");
		final String toDelete = lBuilder.toString();
		
		logger.info("Target line detail: \n" + toDelete);
		
		// delete line
		try {
			unlockElements(eng);
			
			// create helper model if undo is enabled. use source element to fill helper model
			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				// Line points are read from the source block and port before the delete, because
				// afterwards the line is gone and the edit could not rebuild it.
				String srcBlockPath = ModelSimulinkUtil.quotedBlockPathOfBlock(getOwner(), srcBlock);
				String linePoints = getLinePointsForUndo(srcBlockPath, quote(srcPortLabel), eng);
				edit = new AddLineUsingPointsEdit(this, ht, eng, linePoints);
			}
			
			// do delete
			final String[] matlabVars = {pathForTarget, srcBlockLabel, quote(srcPortLabel), 
					dstBlockLabel, quote(dstPortLabel)};
			// Arguments are the system holding the line, then the source block and quoted port,
			// then the destination block and quoted port.
			eng.callFunction(ResponseFields.errorFields, "sm_delete_line", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_delete_line");
			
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
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					toDelete, ex);
			status.setException(inner);
		}
	}

	public ModelNode getOwner() {
		return resolveMergeTarget(line);
	}

	/**
	 * Returns the label of the line's source port as the receiving model knows it. A plain port
	 * value is returned as is. For a DataPort it first tries a Stateflow chart on the source
	 * block, using the chart port found by findPortAny and its event port attribute in the
	 * getSourceName() model. Failing that, it looks for the matching Outport in the source block's
	 * parent system and takes its port name. When a lookup finds an object but yields no number,
	 * it records an error and returns null; when no chart port or Outport is found, it falls back
	 * to the raw value.
	 */
	private String resolveSrcPort(MatlabEngine eng) {
		String retValue = null;
		
		// find source port
		final Attribute port = line.getSourcePort();
		if (port == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					"Missing source port for line.");
			status.setException(inner);
			return retValue;
		}
		
		// data ports are resolved through the Stateflow chart or the matching Outport
		if (port.getValue() instanceof DataPort) {
			// check if the source block is a Stateflow Chart block
			StateflowChart chart = line.getSourceBlock().getChart();
			if (chart != null) {
				// retrieve MATLAB Stateflow Object
				Port2 sfPort = StateflowMergeUtils.findPortAny(chart, port.getValue().getValue());
				if (sfPort != null) {
					retValue = getEventPortAttribute(eng, getSourceName(), sfPort);
					
					// mark outcome
					if (retValue == null) {
						status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
								"Could not get port number of Output Data/Event object in target model.");
						status.setException(inner);
					}
					
					return retValue;
				}
			}
			
			// find corresponding Outport
			if (port.getValue() instanceof DataPort) {
				final SystemNode systemOwner = line.getSourceBlock().getParentSystem();
				if (systemOwner != null) {
					final BlockNode2 outport = ModelSimulinkUtil.findOutportByPort(systemOwner, 
							port.getValue().getValue());
					if (outport != null) {
						retValue = getPortName(eng, getOwner(), outport);
						
						// mark outcome
						if (retValue == null) {
							status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
									"Could not get port number of Outport block in target model.");
							status.setException(inner);
						}
						
						return retValue;
					}
				}
			}
		}
		
		// use the port name as is
		retValue = port.getValue().getValue();
		return retValue;
	}

	/**
	 * Mirror of resolveSrcPort for the destination end: it uses findPort instead of findPortAny on
	 * the destination block's chart and looks for a matching Inport instead of an Outport. It
	 * follows the same null-on-error and raw-value fallback rules.
	 */
	private String resolveDstPort(MatlabEngine eng) {
		String retValue = null;
		
		// find destination port
		final Attribute port = line.getTargetPort();
		if (port == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
					"Missing destination port for line.");
			status.setException(inner);
			return retValue;
		}
		
		// data ports are resolved through the Stateflow chart or the matching Inport
		if (port.getValue() instanceof DataPort) {
			// check if the destination block is a Stateflow Chart block
			StateflowChart chart = line.getDestinationBlock().getChart();
			if (chart != null) {
				// retrieve MATLAB Stateflow Object
				Port2 sfPort = StateflowMergeUtils.findPort(chart, port.getValue().getValue());
				if (sfPort != null) {
					retValue = getEventPortAttribute(eng, getSourceName(), sfPort);
					
					// mark outcome
					if (retValue == null) {
						status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
								"Could not get port number of Stateflow Input object in target model.");
						status.setException(inner);
					}
					
					return retValue;
				}
			}
			
			// find corresponding Inport
			final SystemNode systemOwner = line.getDestinationBlock().getParentSystem();
			if (systemOwner != null) {
				final BlockNode2 inport = ModelSimulinkUtil.findInportByPort(systemOwner, 
						port.getValue().getValue());
				if (inport != null) {
					retValue = getPortName(eng, getOwner(), inport);
					
					// mark outcome
					if (retValue == null) {
						status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						DeleteActionException inner = new DeleteActionException(MergeElementKind.LINE, 
								"Could not get port number of Inport block in target model.");
						status.setException(inner);
					}
					
					return retValue;
				}
			}
		}
		
		// use the port name as is
		retValue = port.getValue().getValue();
		return retValue;
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + line.getLabel();
	}
	
	/**
	 * These four getters derive names from the line through MergeUtils and do not depend on the
	 * ports resolved by execute.
	 */
	public String getSrcBlockName() {
		return MergeUtils.getTargetBlockName(line);
	}
	
	public String getSrcPortLabel() {
		return MergeUtils.getTargetPortName(line);
	}
	
	public String getDstBlockName() {
		return MergeUtils.getSourceBlockName(line);
	}
	
	public String getDstPortLabel() {
		return MergeUtils.getSourcePortName(line);
	}

	public Line getLine() {
		return line;
	}

	/**
	 * Runs from the constructor, so the line and both its end blocks must be non-null at
	 * construction even though execute checks them again.
	 */
	public String describe() {
		// srcBlockLabel, dstPortLabel, dstBlockLabel, srcPortLabel, targetParentSystem, description
		SystemNode parent = line.getContainer();
		final ElementPath path = ModelSimulinkUtil.resolveBlockEOFromSystem(getOwner(), parent);
		final MessageKey key = MessageKey.merge_action_delete_line;
		
		String msg = LocalizedMessages.formatMessage2(key, 
				line.getSourceBlock().getLabel(), this.getDstPortLabel(), 
				line.getDestinationBlock().getLabel(), this.getSrcPortLabel(), 
				path, describeAction(path));
		
		return normalizeText(msg);
	}

	public String getSrcPort() {
		return srcPort;
	}

	public String getDstPort() {
		return dstPort;
	}

}
