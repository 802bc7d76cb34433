/*
 * Links merge actions in a merge tree to the other actions they depend on, as a visitor that is
 * called on entering and on leaving each node. On entry, the node's primary result picks at most
 * one linking routine by its action type. That routine searches the node's children, siblings,
 * ancestors or the enclosing chart subtree for related actions and records each one with
 * addSubAction on the result. Matching is by block or element name, by port number or label, or by
 * shared model elements. Two ancestor walks then attach blocked and unsupported actions to the
 * nearest ancestor deletion. The only shared state is the progress monitor, which is checked for
 * cancellation and advanced on both entry and exit.
 */
package jaltalio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the monitor, so one instance can visit a whole tree. Both visit callbacks
 * always return true.
 */
public class DependencyAnalyzer implements NodeVisitor2 {

	private static final Logger log = Logger.getLogger(DependencyAnalyzer.class);
	/**
	 * Polled for cancellation and advanced by one step on entering and again on leaving each node,
	 * so a tree of N nodes reports 2N steps.
	 */
	private final ProgressMonitor2 monitor;

	/**
	 * The greedy leading .* makes the group capture the text after the last run of whitespace. For
	 * example, "x = a + speed" yields "speed". A chunk with no whitespace does not match at all.
	 */
	static final Pattern lastTokenPattern = Pattern.compile(".*\\s+(.*)$");

	public DependencyAnalyzer(ProgressMonitor2 monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean leaveNode(MergeNode2 node) {
		// Cancellation is checked before the step is counted, so a cancelled run does not advance
		// for this node.
		monitor.checkCancelled();
		monitor.advance(1L);
		return true;
	}

	@Override
	public boolean enterNode(MergeNode2 node) {
		// The branches below are tested in order, and at most one linking routine runs for the
		// node's primary result.
		monitor.checkCancelled();
		MergeAction2 result = node.getResult();
		if (result instanceof CopyLineAction) {
			linkDestinationDependencies((CopyLineAction) result, node);
		} else if (result instanceof DeleteBlockAction) {
			linkSignalDependencies((DeleteBlockAction) result, node);
		} else if (result instanceof CopyBlockAction) {
			linkBlockDependencies((CopyBlockAction) result, node);
		} else if (result instanceof AddStateflowElementAction) {
			linkPortDependencies((AddStateflowElementAction) result, node);
		} else if (result instanceof OverwriteBlockAction) {
			linkConnections((OverwriteBlockAction) result, node);
		} else if (result instanceof SubsystemUpdateAction) {
			linkPortBlockDependencies((SubsystemUpdateAction) result, node);
		} else if (result instanceof AddStateflowTransitionAction) {
			linkMergeDependencies((AddStateflowTransitionAction) result, node);
		} else if (result instanceof DeleteStateflowElementAction) {
			linkDependentNodes((DeleteStateflowElementAction) result, node);
		} else if (result instanceof StateflowElementUpdate) {
			linkByPortRef((StateflowElementUpdate) result, node);
		}

		// A blocked action climbs the ancestors and takes as a sub-action the secondary result of
		// the nearest one marked DELETED_IN_TARGET. The search stops at the first match.
		if (result instanceof BlockedMergeAction) {
			MergeNode2 parent = node.getParent();
			while (parent != null) {
				MergeAction2 parentMerge = parent.getSecondaryResult();
				if (parentMerge != null && parentMerge.getActionKind().equals(ActionKind.DELETED_IN_TARGET)) {
					result.addSubAction(parentMerge);
					break;
				}
				parent = parent.getParent();
			}
		}

		// The direction is reversed here: the node's own unsupported action becomes a sub-action
		// of the nearest ancestor whose primary result is DELETE_FROM_TARGET.
		UnsupportedMergeAction core = node.getSecondaryResult();
		if (core != null) {
			MergeNode2 parent = node.getParent();
			while (parent != null) {
				MergeAction2 parentResult = parent.getResult();
				if (parentResult != null && parentResult.getActionKind().equals(ActionKind.DELETE_FROM_TARGET)) {
					parentResult.addSubAction(core);
					break;
				}
				parent = parent.getParent();
			}
		}
		// The step is counted only after all linking for this node is done.
		monitor.advance(1L);
		return true;
	}

	/**
	 * Relates an added chart element to the child actions whose port number is the highest one
	 * below its own.
	 */
	private void linkPortDependencies(AddStateflowElementAction srcMerge, MergeNode2 node) {
		addMatchingChildren(srcMerge, srcMerge.getSrcElement(), collectChildren(node));
	}

	/**
	 * The imported and exported checks are independent, so an element passing both gets both the
	 * input-side and the output-side matches. A port name that is null, or that does not parse as
	 * an integer, adds nothing.
	 */
	private void addMatchingChildren(ConflictFreeAction srcMerge, NamedObject elem, List candidates) {
		if (StateflowMergeUtils.isImportedChartPort(elem)) {
			String name = StateflowMergeUtils.portName(elem);
			if (name != null) {
				List children = findNumberedPorts(name, candidates, MergeSide.INPUT);
				for (Object o : children) {
					srcMerge.addSubAction((MergeAction2) o);
				}
			}
		}
		if (StateflowMergeUtils.isExportedChartPort(elem)) {
			String name = StateflowMergeUtils.portName(elem);
			if (name != null) {
				List children = findNumberedPorts(name, candidates, MergeSide.OUTPUT);
				for (Object o : children) {
					srcMerge.addSubAction((MergeAction2) o);
				}
			}
		}
	}

	/**
	 * The handling depends on the contributor. A chart links its changed input/output data
	 * children only when the chart is modified. A function links them in both of its branches. An
	 * atomic subchart links the data named in its label. Any update that carries a "port"
	 * attribute is then also matched by port number.
	 */
	private void linkByPortRef(StateflowElementUpdate result, MergeNode2 node) {
		if (result.getContributor() instanceof StateflowChart) {
			StateflowChart chart = (StateflowChart) result.getContributor();
			if (chart.isModified()) {
				MergeNode2[] children = node.getChildren();
				for (MergeNode2 child : children) {
					addIfConnected(result, child);
				}
			}
		} else if (result.getContributor() instanceof EMFunction) {
			if (((EMFunction) result.getContributor()).isVirtual()) {
				for (MergeNode2 child : node.getChildren()) {
					addIfConnected(result, child);
				}
			} else {
				MergeNode2[] children = node.getChildren();
				for (MergeNode2 child : children) {
					addIfConnected(result, child);
				}
			}
		} else if (result.getContributor() instanceof AtomicSubchart) {
			AtomicSubchart subchart = (AtomicSubchart) result.getContributor();
			String label = subchart.getLabel();
			if (label != null) {
				// Each line of the label contributes its last whitespace-separated token as a data
				// name. That name is looked up among the children of the nearest chart node.
				String[] chunks = label.split("\\n");
				MergeNode2 ownerNode = findOwnerNode(node);
				for (String chunk : chunks) {
					Matcher m = lastTokenPattern.matcher(chunk);
					if (m.matches()) {
						String token = m.group(1);
						// Numeric tokens are skipped. For example, "after 2 sec" gives "sec",
						// which is looked up, while "y = 5" gives "5", which is ignored.
						if (!token.toString().matches("\\d*\\.?\\d*")) {
							MergeAction2 merge = findDependencyByName(ownerNode, token);
							if (merge != null) {
								result.addSubAction(merge);
							}
						}
					}
				}
			}
		}
		// This runs after the contributor-specific branch, so a port-referencing update can gain
		// sub-actions from both.
		if (isPortRef(result)) {
			addMatchingChildren(result, result.getContributor(), collectChildren(node));
		}
	}

	/**
	 * Scans only the direct children of the owner node and returns the first action whose element
	 * is a data object with exactly the given name. It returns null when there is none.
	 */
	private MergeAction2 findDependencyByName(MergeNode2 ownerNode, String token) {
		MergeNode2[] children = ownerNode.getChildren();
		for (MergeNode2 child : children) {
			MergeAction2 merge = child.getResult();
			if (merge != null) {
				// For a DELETE_FROM_TARGET action the name is read from the base element;
				// otherwise it is read from the contributor element.
				Element2 elem = (merge.getActionKind() == ActionKind.DELETE_FROM_TARGET) ? child.getElement().getBase() : child.getElement().getContributor();
				if (elem instanceof DataObject) {
					if (elem.getName().equals(token)) {
						return merge;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unchanged children are ignored. A changed child counts only when its merged element is a
	 * data object flagged as input or output.
	 */
	private void addIfConnected(MergeAction2 result, MergeNode2 child) {
		ThreeWayTreeNode state = child.getElement();
		if (state.getMergeState() == MergeStatus.UNCHANGED) {
			return;
		}
		Element2 object = state.getMergedElement();
		if (object instanceof DataObject) {
			DataObject data = (DataObject) object;
			if (data.isInput() || data.isOutput()) {
				addContributorSources(result, child);
			}
		}
	}

	/**
	 * The primary and secondary results are tested independently, so both may be added for the
	 * same child.
	 */
	private void addContributorSources(MergeAction2 result, MergeNode2 child) {
		AbstractMergeAction merge = child.getResult();
		if (merge instanceof AddStateflowElementAction || merge instanceof DeleteStateflowElementAction || hasDependencyFlag(merge)) {
			result.addSubAction(merge);
		}
		UnsupportedMergeAction coreMerge = child.getSecondaryResult();
		if (coreMerge instanceof StateflowElementAddedAction || coreMerge instanceof StateflowElementDeletedAction || isEnabledPort(coreMerge)) {
			result.addSubAction(coreMerge);
		}
	}

	/**
	 * True only for a parameter-update action whose parameters changed; false for any other
	 * action, including null.
	 */
	private boolean isEnabledPort(MergeAction2 merge) {
		if (merge instanceof StateflowParamsUpdatedAction) {
			return ((StateflowParamsUpdatedAction) merge).isParamsChanged();
		}
		return false;
	}

	/**
	 * True only for a stateflow update reporting different parents; false for any other action,
	 * including null.
	 */
	private boolean hasDependencyFlag(MergeAction2 merge) {
		if (merge instanceof StateflowElementUpdate) {
			return ((StateflowElementUpdate) merge).hasDifferentParents();
		}
		return false;
	}

	/**
	 * Line actions among the children are matched against the overwritten block's name at either
	 * end. They are added only if the node's own "Ports" diff entry changed. Block actions are
	 * matched against the destination block's name instead.
	 */
	private void linkConnections(OverwriteBlockAction result, MergeNode2 node) {
		List queue = collectChildren(node);
		String name = result.getBlock().getName();
		for (Object o : queue) {
			MergeAction2 merge = (MergeAction2) o;
			if (merge instanceof DeleteLineAction) {
				DeleteLineAction lineMerge = (DeleteLineAction) merge;
				if (name.equals(lineMerge.getDstBlockName()) || name.equals(lineMerge.getSrcBlockName())) {
					// The check does not depend on the loop variable, so it gives the same answer
					// for every line.
					if (hasPortAttributeOf(node, "Ports")) {
						result.addSubAction(lineMerge);
					}
				}
			} else if (merge instanceof LineAddedAction) {
				LineAddedAction lineMerge = (LineAddedAction) merge;
				if (name.equals(lineMerge.getSourceBlockName()) || name.equals(lineMerge.getTargetBlockName())) {
					if (hasPortAttributeOf(node, "Ports")) {
						result.addSubAction(lineMerge);
					}
				}
			} else if (merge instanceof DeleteBlockAction) {
				DeleteBlockAction blockMerge = (DeleteBlockAction) merge;
				if (result.getDstBlock().getName().equals(blockMerge.getBlock().getName())) {
					result.addSubAction(blockMerge);
				}

			} else if (merge instanceof OverwriteBlockAction) {
				OverwriteBlockAction blockUpdate = (OverwriteBlockAction) merge;
				if (result.getDstBlock().getName().equals(blockUpdate.getBlock().getName())) {
					result.addSubAction(blockUpdate);
				}
			} else if (merge instanceof SubsystemUpdateAction) {
				SubsystemUpdateAction subUpdate = (SubsystemUpdateAction) merge;
				if (result.getDstBlock().getName().equals(subUpdate.getBlock().getName())) {
					result.addSubAction(subUpdate);
				}
			}
		}
	}

	/**
	 * Links a subsystem update to three kinds of action. First, the port actions numbered just
	 * below its block, when the update carries a Port attribute. Second, same-named block actions
	 * among the children. Third, for a subsystem whose port numbering changed, the outport and
	 * exported chart port actions inside it.
	 */
	private void linkPortBlockDependencies(SubsystemUpdateAction blockUpdate, MergeNode2 node) {
		BlockNode2 block = blockUpdate.getDstBlock();
		List queue = collectChildren(node);
		// Without a Port attribute, no port-number matching is done, and only the name-based loop
		// below applies.
		if (hasPortAttribute(blockUpdate)) {
			addPortsByName(blockUpdate, block, queue);
		}
		for (Object o : queue) {
			MergeAction2 merge = (MergeAction2) o;
			if (merge instanceof DeleteBlockAction) {
				DeleteBlockAction blockMerge = (DeleteBlockAction) merge;
				if (block.getName().equals(blockMerge.getBlock().getName())) {
					blockUpdate.addSubAction(blockMerge);
				}
			} else if (merge instanceof SubsystemUpdateAction) {
				SubsystemUpdateAction blockUpdate2 = (SubsystemUpdateAction) merge;
				if (block.getName().equals(blockUpdate2.getBlock().getName())) {
					blockUpdate.addSubAction(blockUpdate2);
				}
			} else if (merge instanceof OverwriteBlockAction) {
				OverwriteBlockAction updateMerge = (OverwriteBlockAction) merge;
				if (block.getName().equals(updateMerge.getBlock().getName())) {
					blockUpdate.addSubAction(updateMerge);
				}
			}

		}
		if (ModelSimulinkUtil.isSubSystemBlock(blockUpdate.getDstBlock())) {
			if (hasPortNumberChange(blockUpdate)) {
				// Outport deletions and copies are linked unconditionally. Outport updates are
				// linked only when they themselves carry a Port attribute.
				queue = collectDirectChildren(node);
				for (Object e : queue) {
					MergeAction2 sibling = (MergeAction2) e;
					if (sibling instanceof DeleteBlockAction) {
						DeleteBlockAction deleteBlock = (DeleteBlockAction) sibling;
						if (ModelSimulinkUtil.isOutportBlock(deleteBlock.getBlock())) {
							blockUpdate.addSubAction(deleteBlock);
						}
					} else if (sibling instanceof CopyBlockAction) {
						CopyBlockAction copyBlock = (CopyBlockAction) sibling;
						if (ModelSimulinkUtil.isOutportBlock(copyBlock.getContributorBlock())) {
							blockUpdate.addSubAction(copyBlock);
						}
					} else if (sibling instanceof SubsystemUpdateAction) {
						SubsystemUpdateAction sub = (SubsystemUpdateAction) sibling;
						if (ModelSimulinkUtil.isOutportBlock(sub.getDstBlock()) && hasPortAttribute(sub)) {
							blockUpdate.addSubAction(sub);
						}
					}
				}

				// Exported chart port actions are taken from the first child whose merged element
				// is a chart. With no such child, the list is empty and nothing is added.
				queue = collectSubsystemChildren(node);
				for (Object e : queue) {
					MergeAction2 child = (MergeAction2) e;
					if (child instanceof AddStateflowElementAction) {
						AddStateflowElementAction portAdd = (AddStateflowElementAction) child;
						if (StateflowMergeUtils.isExportedChartPort(portAdd.getSrcElement())) {
							blockUpdate.addSubAction(portAdd);
						}
					} else if (child instanceof DeleteStateflowElementAction) {
						DeleteStateflowElementAction portDelete = (DeleteStateflowElementAction) child;
						if (StateflowMergeUtils.isExportedChartPort(portDelete.getElement())) {
							blockUpdate.addSubAction(portDelete);
						}
					} else if (child instanceof StateflowElementUpdate) {
						StateflowElementUpdate portUpdate = (StateflowElementUpdate) child;
						if (StateflowMergeUtils.isExportedChartPort(portUpdate.getContributor()) && isPortRef(portUpdate)) {
							blockUpdate.addSubAction(portUpdate);
						}
					}
				}

			}
		}
	}

	/**
	 * Returns true if any structured node named "Port" is top-level. Otherwise it returns true if
	 * such a node's first "PortNumber" child has any state other than UNCHANGED.
	 */
	private boolean hasPortNumberChange(SubsystemUpdateAction blockUpdate) {
		Iterator iter = blockUpdate.getStructuredNodes().iterator();
		while (iter.hasNext()) {
			StructuredDiffNode structNode = (StructuredDiffNode) iter.next();
			if (structNode.getName().equals("Port")) {
				if (structNode.isTopLevel()) {
					return true;
				}
				Iterator children = structNode.getChildren().iterator();
				while (children.hasNext()) {
					MergeDiffNode child = (MergeDiffNode) children.next();
					if (child.getName().equals("PortNumber")) {
						if (child.getMergeState() != MergeStatus.UNCHANGED) {
							return true;
						}
						// Only the first "PortNumber" child of each "Port" node is examined; the
						// scan then moves to the next structured node.
						break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Links a copied block to the port actions numbered just below it, to child actions on a block
	 * of the same name and, for a block with a port owner, to that owner's copy, port-changing
	 * update or deletion.
	 */
	private void linkBlockDependencies(CopyBlockAction result, MergeNode2 node) {
		BlockNode2 block = result.getContributorBlock();

		List queue = collectChildren(node);
		addPortsByName(result, block, queue);
		String name = block.getName();
		for (Object e : queue) {
			MergeAction2 merge = (MergeAction2) e;
			if (merge instanceof DeleteBlockAction) {
				DeleteBlockAction deleteMerge = (DeleteBlockAction) merge;
				if (name.equals(deleteMerge.getBlock().getName())) {
					result.addSubAction(merge);
				}
			} else if (merge instanceof BlockAddedAction) {
				BlockAddedAction addMerge = (BlockAddedAction) merge;
				if (name.equals(addMerge.getBlock().getName())) {
					result.addSubAction(merge);
				}
			} else if (merge instanceof OverwriteBlockAction) {
				OverwriteBlockAction updateMerge = (OverwriteBlockAction) merge;
				if (name.equals(updateMerge.getBlock().getName())) {
					result.addSubAction(merge);
				}
			} else if (merge instanceof SubsystemUpdateAction) {
				SubsystemUpdateAction updateMerge = (SubsystemUpdateAction) merge;
				if (name.equals(updateMerge.getBlock().getName())) {
					result.addSubAction(merge);
				}
			}
		}

		// The owner is looked up only among the direct children of this node's parent, by
		// contributor element.
		if (block instanceof PortOwnerBlockNode) {
			PortOwnerBlockNode duplicateBlock = (PortOwnerBlockNode) block;
			BlockContainerNode controller = duplicateBlock.getPortOwner();
			if (controller != null) {
				MergeNode2 parent = node.getParent();
				MergeNode2 controllerNode = findChildByFlavor(controller, ModelTarget.Contributor, parent);
				MergeAction2 ctrlAction = controllerNode.getResult();
				UnsupportedMergeAction ctrlCoreAction = controllerNode.getSecondaryResult();
				if (ctrlAction instanceof CopyBlockAction) {
					result.addSubAction(ctrlAction);
				} else if (ctrlAction instanceof SubsystemUpdateAction) {
					SubsystemUpdateAction sub = (SubsystemUpdateAction) ctrlAction;
					if (hasPortAttribute(sub)) {
						result.addSubAction(sub);
					}
				}
				// The owner's unsupported action is tested separately from its primary result, so
				// both can be linked.
				if (ctrlCoreAction instanceof BlockDeletedAction) {
					result.addSubAction(ctrlCoreAction);
				}
			} else {
				log.error("Null controlling inport for duplicate inport: " + ModelSimulinkUtil.pathOf(duplicateBlock));
			}
		}

	}

	/**
	 * Relates the candidate port actions whose port number is the highest one below the block's port number.
	 * 
	 * @param target
	 *            action to relate ports to
	 * @param block
	 * @param queue
	 */
	private void addPortsByName(AbstractLineAction target, BlockNode2 block, List queue) {
		// The inport and outport tests are independent. Each one passes the block's own port
		// parameter as the upper bound to findNumberedPorts.
		if (ModelSimulinkUtil.isInportBlock(block)) { // inport
			List linked = findNumberedPorts(ModelSimulinkUtil.getPortParam(block), queue, MergeSide.INPUT);
			for (Object o : linked) {
				target.addSubAction((MergeAction2) o);
			}
		}
		if (ModelSimulinkUtil.isOutportBlock(block)) { // outport
			List linked = findNumberedPorts(ModelSimulinkUtil.getPortParam(block), queue, MergeSide.OUTPUT);
			for (Object o : linked) {
				target.addSubAction((MergeAction2) o);
			}
		}
	}

	private boolean hasPortAttribute(SubsystemUpdateAction blockUpdate) {
		// Matches the attribute name "Port" exactly; isPortRef below uses "port", and the
		// comparison is case-sensitive.
		return hasAttribute("Port", blockUpdate.getAttributes());
	}

	private boolean isPortRef(StateflowElementUpdate result) {
		return hasAttribute("port", result.getExtraParams());
	}

	/**
	 * Case-sensitive exact name match over the diff nodes. An empty list gives false.
	 */
	private boolean hasAttribute(String name, List attrs) {
		for (Object o : attrs) {
			MergeDiffNode mdn = (MergeDiffNode) o;
			if (name.equals(mdn.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the candidate actions whose port of the given side has the highest number below the given one.
	 * 
	 * @param name
	 *            port number to compare against
	 * @param candidates
	 *            child actions to search
	 * @param mergeSide
	 *            input or output ports
	 * @return matching actions, empty if the number can't be parsed
	 */
	private List findNumberedPorts(String name, List candidates, MergeSide mergeSide) {
		List result = new LinkedList();
		int targetNumber;
		try {
			// A target that is not a number, such as a named port, yields the shared empty list,
			// so callers only read it.
			targetNumber = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			return Collections.EMPTY_LIST;
		}

		// Only positive numbers can rebase, because portNumber starts at 0. For example, with
		// target 3 and candidates numbered 1, 2, 2 and 4, the result is the two actions numbered
		// 2: the first 1 rebases, the first 2 rebases again, the second 2 expands the base, and 4
		// is not below 3.
		int portNumber = 0;
		for (Object o : candidates) {
			MergeAction2 merge = (MergeAction2) o;
			Object obj = null;

			// Subsystem updates take part only when they carry a Port attribute, and stateflow
			// updates only when they reference a port. Other action types are skipped.
			if (merge instanceof DeleteBlockAction) {
				obj = ((DeleteBlockAction) merge).getBlock();
			} else if (merge instanceof CopyBlockAction) {
				obj = ((CopyBlockAction) merge).getContributorBlock();
			} else if (merge instanceof SubsystemUpdateAction) {
				if (hasPortAttribute((SubsystemUpdateAction) merge)) {
					obj = ((SubsystemUpdateAction) merge).getDstBlock();
				}
			} else if (merge instanceof DeleteStateflowElementAction) {
				obj = ((DeleteStateflowElementAction) merge).getElement();
			} else if (merge instanceof AddStateflowElementAction) {
				obj = ((AddStateflowElementAction) merge).getSrcElement();
			} else if (merge instanceof StateflowElementUpdate && isPortRef((StateflowElementUpdate) merge)) {
				obj = ((StateflowElementUpdate) merge).getContributor();
			}
			if (obj == null) {
				continue;
			}

			String value = null;
			// The side decides which kind of block or chart port counts. An inport block is
			// ignored when searching outputs, and an outport block when searching inputs.
			if (mergeSide == MergeSide.INPUT) {
				if (obj instanceof BlockNode2 && ModelSimulinkUtil.isInportBlock((BlockNode2) obj)) {
					value = ModelSimulinkUtil.getPortParam((BlockNode2) obj);
				} else if (obj instanceof NamedObject && StateflowMergeUtils.isImportedChartPort((NamedObject) obj)) {
					value = StateflowMergeUtils.portName((NamedObject) obj);
				}
			} else if (mergeSide == MergeSide.OUTPUT) {
				if (obj instanceof BlockNode2 && ModelSimulinkUtil.isOutportBlock((BlockNode2) obj)) {
					value = ModelSimulinkUtil.getPortParam((BlockNode2) obj);
				} else if (obj instanceof NamedObject && StateflowMergeUtils.isExportedChartPort((NamedObject) obj)) {
					value = StateflowMergeUtils.portName((NamedObject) obj);
				}
			}
			if (value == null) {
				continue;
			}

			try {
				int v = Integer.parseInt(value);
				// The else-branch can only be reached with v equal to portNumber, so ties with the
				// current best are kept together.
				if (v < targetNumber) {
					if (v > portNumber) {
						// rebase
						result.clear();
						result.add(merge);
						portNumber = v;
					} else if (v >= portNumber) {
						// expand existing base
						result.add(merge);
					}
				}
			} catch (NumberFormatException e) {
				// skip it
			}
		}
		return result;
	}

	/**
	 * Links a deleted block to the port actions numbered just below it and to child line actions
	 * that touch it by name. Port-like blocks are also linked to the parent's line actions on the
	 * matching outer port. A container block is also linked to the deletions of its duplicate port
	 * blocks.
	 */
	private void linkSignalDependencies(DeleteBlockAction result, MergeNode2 node) {
		BlockNode2 block = result.getBlock();

		List queue = collectChildren(node);
		addPortsByName(result, block, queue);

		String name = block.getName();
		for (Object e : queue) {
			MergeAction2 merge = (MergeAction2) e;
			if (merge instanceof DeleteLineAction) {
				DeleteLineAction lineMerge = (DeleteLineAction) merge;
				if (name.equals(lineMerge.getDstBlockName()) || name.equals(lineMerge.getSrcBlockName())) {
					result.addSubAction(lineMerge);
				}
			} else if (merge instanceof LineAddedAction) {
				LineAddedAction lineMerge = (LineAddedAction) merge;
				if (name.equals(lineMerge.getSourceBlockName()) || name.equals(lineMerge.getTargetBlockName())) {
					result.addSubAction(lineMerge);
				}
			}
		}
		// The outer-port search is skipped when the parent is a pure addition or a line.
		if (!MergeUtils.isPureAddition(node.getParent()) && !MergeUtils.isLine(node.getParent())) {
			if (ModelSimulinkUtil.isOutportBlock(block)) {
				// find relevant delete line action
				String parentName = ((BlockNode2) node.getParent().getElement().getTarget()).getName();
				String portNumber = ModelSimulinkUtil.getPortParam(block);
				queue = collectChildren(node.getParent());
				for (Object e : queue) {
					MergeAction2 merge = (MergeAction2) e;
					if (merge instanceof DeleteLineAction) {
						DeleteLineAction lineMerge = (DeleteLineAction) merge;
						if (parentName.equals(lineMerge.getDstBlockName()) && portNumber.equals(lineMerge.getDstPortLabel())) {
							result.addSubAction(lineMerge);
						}
					} else if (merge instanceof LineAddedAction) {
						LineAddedAction lineAddMerge = (LineAddedAction) merge;
						if (parentName.equals(lineAddMerge.getSourceBlockName()) && portNumber.equals(lineAddMerge.getSourcePortName())) {
							result.addSubAction(lineAddMerge);
						}
					}
				}
			} else if (ModelSimulinkUtil.isInportBlock(block)) {
				// For an inport, the ends are swapped: deleted lines are matched on their source
				// end, and added lines on their target end.
				String parentName = ((BlockNode2) node.getParent().getElement().getTarget()).getName();
				String portNumber = ModelSimulinkUtil.getPortParam(block);

				queue = collectChildren(node.getParent());
				for (Object e : queue) {
					MergeAction2 merge = (MergeAction2) e;
					if (merge instanceof DeleteLineAction) {
						DeleteLineAction lineMerge = (DeleteLineAction) merge;
						if (parentName.equals(lineMerge.getSrcBlockName()) && portNumber.equals(lineMerge.getSrcPortLabel())) {
							result.addSubAction(lineMerge);
						}
					} else if (merge instanceof LineAddedAction) {
						LineAddedAction lineAddMerge = (LineAddedAction) merge;
						if (parentName.equals(lineAddMerge.getTargetBlockName()) && portNumber.equals(lineAddMerge.getTargetPortName())) {
							result.addSubAction(lineAddMerge);
						}
					}
				}
			} else if (ModelSimulinkUtil.isEnablePortBlock(block)) { // enable
				// Enable, trigger and action ports have no number, so lines are matched on a fixed
				// port label instead.
				linkByFlagName(result, node, "enable");
			} else if (ModelSimulinkUtil.isTriggerPortBlock(block)) {
				linkByFlagName(result, node, "trigger");
			} else if (ModelSimulinkUtil.isActionPortBlock(block)) {
				linkByFlagName(result, node, "ifaction");
			}
		}

		// Each child of the container is looked up by target element among the parent's children.
		// Only a DeleteBlockAction result is linked.
		if (block instanceof BlockContainerNode) {
			BlockContainerNode controller = (BlockContainerNode) block;
			List<PortOwnerBlockNode> duplicates = (List<PortOwnerBlockNode>) controller.getBlockChildren();
			for (PortOwnerBlockNode dup : duplicates) {
				MergeNode2 duplicateNode = findChildByFlavor(dup, ModelTarget.Target, node.getParent());
				if (duplicateNode.getResult() instanceof DeleteBlockAction) {
					result.addSubAction(duplicateNode.getResult());
				}
			}
		}
	}

	/**
	 * Deleted lines match on the parent as source block, with the port label compared ignoring
	 * case. Added lines match on the parent as target block, with the port name compared exactly.
	 */
	private void linkByFlagName(DeleteBlockAction result, MergeNode2 node, String name) {
		String parentName = ((BlockNode2) node.getParent().getElement().getTarget()).getName();
		List queue = collectChildren(node.getParent());
		for (Object e : queue) {
			MergeAction2 merge = (MergeAction2) e;
			if (merge instanceof DeleteLineAction) {
				DeleteLineAction lineMerge = (DeleteLineAction) merge;
				if (parentName.equals(lineMerge.getSrcBlockName()) && name.equalsIgnoreCase(lineMerge.getSrcPortLabel())) {
					result.addSubAction(lineMerge);
				}
			} else if (merge instanceof LineAddedAction) {
				LineAddedAction lineAddMerge = (LineAddedAction) merge;
				if (parentName.equals(lineAddMerge.getTargetBlockName()) && name.equals(lineAddMerge.getTargetPortName())) {
					result.addSubAction(lineAddMerge);
				}
			}
		}
	}

	/**
	 * Links a deleted chart element to the deletion or addition actions of transitions that cross
	 * its boundary. A chart port also gets the first matching line action outside the chart and
	 * the port actions numbered just below it.
	 */
	private void linkDependentNodes(DeleteStateflowElementAction result, MergeNode2 node) {
		MergeNode2 chartNode = findOwnerNode(node);

		NamedObject srcElement = result.getElement();

		// add delete states action
		final Set<Transition> queue = new HashSet<Transition>();
		collectDependentNodes(node, queue);
		for (Transition dn : queue) {
			boolean addSource = false;
			// For a transition whose ends are both the deleted element, only the transition itself
			// is tested; otherwise it counts when either end lies outside the deleted element.
			// Default (sourceless) and dangling transitions are tested by the transition itself.
			if ((!dn.isSourceless()) && (dn.getDestination() != null)) {
				if (srcElement.equals(dn.getSource()) && srcElement.equals(dn.getDestination())) {
					addSource = isNotAncestor(dn, srcElement);
				} else {
					addSource = isNotAncestor(dn.getSource(), srcElement) || isNotAncestor(dn.getDestination(), srcElement);
				}
			} else {
				addSource = isNotAncestor(dn, srcElement);
			}
			if (addSource) {
				// The transition's node is searched by target element, only within the subtree of
				// the nearest chart node. With no chart node, the search returns null and the
				// error is logged.
				MergeNode2 tn = findNodeByFlavor(dn, ModelTarget.Target, chartNode);
				if (tn == null) {
					log.error("Could not find node for tn: " + StateflowMergeUtils.fullPath((NamedObject) dn));
				} else {
					MergeAction2 depNodeAction = tn.getResult();
					MergeAction2 depNodeCoreAction = tn.getSecondaryResult();
					if (depNodeAction instanceof DeleteStateflowTransitionAction) {
						result.addSubAction(depNodeAction);
					} else if (depNodeCoreAction instanceof TransitionAddedAction) {
						result.addSubAction(depNodeCoreAction);
					} else {
						String msg = "Dependent node found but there is no merge action for it." + " Node: '" + StateflowMergeUtils.fullPath(srcElement) + "' DependentNode: '" + StateflowMergeUtils.fullPath((NamedObject) dn)
							+ "'";
						// A transition with no destination only draws a warning; any other
						// unmatched transition is logged as an error.
						if (dn.getDestination() == null) {
							log.warn(msg);
						} else {
							log.error(msg);
						}
					}
				}
			}
		}

		// An exported chart port is matched against the outer block's source end of each line. An
		// imported one is matched against the destination end.
		boolean isDataInput = StateflowMergeUtils.isExportedChartPort(srcElement);
		boolean isDataOutput = StateflowMergeUtils.isImportedChartPort(srcElement);
		if (isDataInput || isDataOutput) {
			// add delete lines action
			String portName = StateflowMergeUtils.portName(srcElement);
			// The chart's data block sits inside a system node whose line list is searched.
			BlockNode2 outerBlock = ((StateflowChart) srcElement.getParent()).getChartData();
			SystemNode outerContentsNode = (SystemNode) outerBlock.getParent();
			List lineNodes = outerContentsNode.getLines();
			// The line nodes are searched from two levels above the node's parent. Each step
			// guards against a missing ancestor, and a null root makes the search return null,
			// which is then logged.
			MergeNode2 lineParent = node.getParent();
			if (lineParent != null) {
				lineParent = lineParent.getParent();
			}
			if (lineParent != null) {
				lineParent = lineParent.getParent();
			}
			for (Object o : lineNodes) {
				Line line = (Line) o;
				BlockNode2 endPoint = isDataInput ? line.getSourceBlockObject() : line.getDestinationBlock();
				// The end block is compared by identity with the chart's block. The port name is
				// compared ignoring case.
				if (endPoint == outerBlock && portName != null && portName.equalsIgnoreCase(isDataInput ? MergeUtils.getSrcPort(line) : MergeUtils.getDstPort(line))) {
					MergeNode2 lineNode = findNodeByFlavor(line, ModelTarget.Target, lineParent);
					if (lineNode == null) {
						log.error("Could not set dependency for input/output object inside Stateflow Chart. Path: " + ModelSimulinkUtil.pathOf(line));
					} else {
						MergeAction2 lineNodeAction = lineNode.getResult();
						if (lineNodeAction instanceof DeleteLineAction) {
							result.addSubAction(lineNodeAction);
							// The loop stops at the first linked line, so at most one line action
							// is added per deleted port.
							break;
						}
						MergeAction2 lineNodeCoreAction = lineNode.getSecondaryResult();
						if (lineNodeCoreAction instanceof LineAddedAction) {
							result.addSubAction(lineNodeCoreAction);
							break;
						}
					}
				}
			}
		}
		if (isDataInput || isDataOutput) {
			// relate with port updates
			addMatchingChildren(result, result.getElement(), collectChildren(node));
		}
	}

	/**
	 * Returns false when the element is the given parent itself, or when the parent is among its
	 * ancestors. For example, a state nested in the deleted state gives false, and a state
	 * elsewhere in the chart gives true. For an atomic subchart, the ancestor walk compares
	 * against the subchart's chart rather than the subchart.
	 */
	private boolean isNotAncestor(Element2 elem, NamedObject parent) {
		if (elem.equals(parent)) {
			return false;
		} else {
			if (parent instanceof AtomicSubchart) {
				parent = ((AtomicSubchart) parent).getChart();
			}
			elem = elem.getParent();
			while (elem != null) {
				if (elem.equals(parent)) {
					return false;
				}
				elem = elem.getParent();
			}
			return true;
		}

	}

	/**
	 * Walks the merge subtree depth-first and collects incoming and outgoing links of each node's
	 * target element. Only links of the two transition kinds tested below are kept and cast to
	 * Transition.
	 */
	private void collectDependentNodes(MergeNode2 node, Set<Transition> queue) {
		Element2 origin = node.getElement().getTarget();
		// Inport blocks contribute no dependent transitions, and their children are not
		// visited either.
		if (origin instanceof BlockContainerNode) {
			return;
		}
		// Both directions are collected so that transitions leaving and entering the element are
		// found alike.
		Set<Element2> links = (Set<Element2>) ElementCollector.collectLinked(origin, LinkEnd.INCOMING);
		for (Element2 dn : links) {
			if (dn instanceof DependentSource || dn instanceof ConditionalTransition) {
				queue.add((Transition) dn);
			}
		}
		links = (Set<Element2>) ElementCollector.collectLinked(origin, LinkEnd.OUTGOING);
		for (Element2 dn : links) {
			if (dn instanceof DependentSource || dn instanceof ConditionalTransition) {
				queue.add((Transition) dn);
			}
		}

		for (MergeNode2 mn : node.getChildren()) {
			collectDependentNodes(mn, queue);
		}
	}

	/**
	 * Relates a transition addition to the actions on its source and destination elements.
	 * 
	 * @param result
	 * @param node
	 */
	private void linkMergeDependencies(AddStateflowTransitionAction result, MergeNode2 node) {
		// Endpoints are looked up on the contributor side within the nearest chart node's subtree.
		// A missing endpoint leaves its node null, which addChartSources ignores.
		MergeNode2 chartNode = findOwnerNode(node);
		MergeNode2 source = null;
		if (result.getSrcElement().getSource() != null) {
			source = findNodeByFlavor(result.getSrcElement().getSource(), ModelTarget.Contributor, chartNode);
		}
		MergeNode2 target = null;
		if (result.getSrcElement().getDestination() != null) {
			target = findNodeByFlavor(result.getSrcElement().getDestination(), ModelTarget.Contributor, chartNode);
		}
		// add ancestor merge actions sources
		addChartSources(result, source);
		addChartSources(result, target);
	}

	/**
	 * Three independent checks: the nearest add-element action at or above the node, the nearest
	 * deleted-element action at or above it, and the node's own blocked action. Each one found is
	 * linked.
	 */
	private void addChartSources(MergeAction2 result, MergeNode2 node) {
		if (node != null) {
			MergeAction2 portMerge = findAncestorPort(node);
			if (portMerge != null) {
				result.addSubAction(portMerge);
			}

			MergeAction2 merge = findAncestorMerge(node);
			if (merge != null) {
				result.addSubAction(merge);
			}

			MergeAction2 blocked = node.getResult();
			if (blocked instanceof BlockedMergeAction) {
				result.addSubAction(blocked);
			}
		}
	}

	/**
	 * Starts at the node itself and walks up, returning the first secondary result that is a
	 * deleted-element action. It stops with null on reaching the chart node, which is not tested.
	 */
	private MergeAction2 findAncestorMerge(MergeNode2 node) {
		while (node != null) {
			ThreeWayTreeNode state = node.getElement();
			Element2 element = state.getContributor();
			if (element instanceof StateflowChart) {
				break;
			}
			if (node.getSecondaryResult() instanceof StateflowElementDeletedAction) {
				return (MergeAction2) node.getSecondaryResult();
			}
			node = node.getParent();
		}
		return null;
	}

	/**
	 * The same walk as findAncestorMerge, but it returns the first primary result that is an
	 * add-element action.
	 */
	private MergeAction2 findAncestorPort(MergeNode2 node) {
		while (node != null) {
			ThreeWayTreeNode state = node.getElement();
			Element2 element = state.getContributor();
			if (element instanceof StateflowChart) {
				break;
			}
			if (node.getResult() instanceof AddStateflowElementAction) {
				return (MergeAction2) node.getResult();
			}
			node = node.getParent();
		}
		return null;
	}

	/**
	 * Returns the nearest node, the start included, whose contributor or else target element is a
	 * chart, or null if none.
	 */
	private MergeNode2 findOwnerNode(MergeNode2 root) {
		while (root != null) {
			ThreeWayTreeNode state = root.getElement();
			Element2 element = state.getContributor();
			if (element instanceof StateflowChart) {
				return root;
			} else {
				element = state.getTarget();
			}
			if (element instanceof StateflowChart) {
				return root;
			}
			root = root.getParent();
		}
		return null;
	}

	/**
	 * Depth-first, pre-order search that tests the root before its children and returns the first
	 * node whose element of the given side equals elem. For an unexpected side it logs the error
	 * and that node simply does not match.
	 */
	private MergeNode2 findNodeByFlavor(Element2 elem, ModelTarget flavor, MergeNode2 root) {
		if (root == null) {
			return null;
		}
		Element2 element = null;
		switch (flavor) {
		case Contributor:
			element = root.getElement().getContributor();
			break;
		case Target:
			element = root.getElement().getTarget();
			break;
		default:
			log.error("Unexpected tree flavor value: " + flavor);
			break;
		}
		if (elem.equals(element)) {
			return root;
		}
		MergeNode2[] children = root.getChildren();
		for (MergeNode2 child : children) {
			MergeNode2 resNode = findNodeByFlavor(elem, flavor, child);
			if (resNode != null) {
				return resNode;
			}
		}
		return null;
	}

	/**
	 * Searches only the direct children of root, so root must not be null. Returns null when no
	 * child matches.
	 */
	private MergeNode2 findChildByFlavor(Element2 elem, ModelTarget flavor, MergeNode2 root) {
		MergeNode2[] children = root.getChildren();
		for (MergeNode2 child : children) {
			Element2 element = null;
			switch (flavor) {
			case Contributor:
				element = child.getElement().getContributor();
				break;
			case Target:
				element = child.getElement().getTarget();
				break;
			default:
				log.error("Unexpected tree flavor value: " + flavor);
				break;
			}
			if (elem.equals(element)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Links a copied line to the actions on its end blocks among its siblings, and to its
	 * children's line and block-update actions. When an end block is a chart or a subsystem, it is
	 * also linked to the port actions inside that block that match the line's port.
	 */
	private void linkDestinationDependencies(CopyLineAction result, MergeNode2 node) {
		MergeNode2 sourceBlock = null;
		BlockNode2 srcElement = result.getLine().getSourceBlockObject();
		if (srcElement != null) {
			MergeNode2 parent = node.getParent();
			sourceBlock = findChildByFlavor(srcElement, ModelTarget.Contributor, parent);
		}

		MergeNode2 destinationBlock = null;
		BlockNode2 dstElement = result.getLine().getDestinationBlock();
		if (dstElement != null) {
			MergeNode2 parent = node.getParent();
			destinationBlock = findChildByFlavor(dstElement, ModelTarget.Contributor, parent);
		}

		// Each end block node may be null when the end is missing or not found;
		// addPortDependencies then does nothing.
		addPortDependencies(result, sourceBlock);
		addPortDependencies(result, destinationBlock);

		List queue = collectChildren(node);

		String srcBlock = result.getSrcBlockName();
		String dstBlock = result.getDstBlockName();
		String srcPort = result.getSrcPortName();
		String dstPort = result.getDstPortName();
		for (Object o : queue) {
			MergeAction2 merge = (MergeAction2) o;
			if (merge instanceof DeleteLineAction) {
				DeleteLineAction lineMerge = (DeleteLineAction) merge;
				// A deleted line is linked only when it starts from a port labelled like this
				// line's destination port. The block node found for its destination must then map,
				// on the contributor side, to this line's destination block and, on the target
				// side, to the deleted line's destination.
				if (dstPort.equals(lineMerge.getSrcPortLabel())) {
					// add delete-line merge dependency if it connects to the right destination block
					MergeNode2 previousNode = findNodeByFlavor(lineMerge.getLine().getDestinationBlock(), ModelTarget.Target, node.getParent());
					BlockNode2 tbName = (BlockNode2) previousNode.getElement().getContributor();
					BlockNode2 tbTargetName = (BlockNode2) previousNode.getElement().getTarget();
					if (tbName != null && tbName.equals(result.getLine().getDestinationBlock())) {
						if (tbTargetName != null && tbTargetName.equals(lineMerge.getLine().getDestinationBlock())) {
							result.addSubAction(lineMerge);
						}
					}
				}
			} else if (merge instanceof LineAddedAction) {
				LineAddedAction lineMerge = (LineAddedAction) merge;
				// check if it is in the same block
				BlockNode2 button = MergeUtils.getParentBlock(result.getLine().getDestinationBlock());
				String parentName = button != null ? button.getName() : dstBlock;
				if (parentName.equals(lineMerge.getTargetBlockName()) && dstPort.equals(lineMerge.getTargetPortName())) {
					result.addSubAction(lineMerge);
				}
			} else if (merge instanceof OverwriteBlockAction) {
				OverwriteBlockAction updateMerge = (OverwriteBlockAction) merge;
				String block = updateMerge.getBlockName();

				// Block updates on either end count only when their context node's "Ports" entry
				// changed.
				if ((block.equals(srcBlock) || block.equals(dstBlock))) {
					if (hasPortAttributeOf(merge.getContext(), "Ports")) {
						result.addSubAction(updateMerge);
					}
				}
			} else if (merge instanceof BlockParamsUpdatedAction) {
				BlockParamsUpdatedAction updateMerge = (BlockParamsUpdatedAction) merge;
				BlockNode2 bk = updateMerge.getBlock();
				if (bk != null) {
					String block = bk.getName();

					if ((block.equals(srcBlock) || block.equals(dstBlock))) {
						if (hasPortAttributeOf(merge.getContext(), "Ports")) {
							result.addSubAction(updateMerge);
						}
					}
				}
			}
		}

		Line line = result.getLine();
		// The source end's block node is found by name among this node's children, and only its
		// inner actions on a port with the same number as the source port are linked.
		if (ModelSimulinkUtil.isStateflowBlock(line.getSourceBlock())) {
			MergeNode2 blockNode = findChildByName(node, srcBlock, ModelTarget.Contributor);
			if (blockNode != null) {
				queue = collectSubsystemChildren(blockNode);
				for (Object e : queue) {
					MergeAction2 child = (MergeAction2) e;
					if (child instanceof AddStateflowElementAction) {
						AddStateflowElementAction addChild = (AddStateflowElementAction) child;
						NamedObject contrib = addChild.getSrcElement();
						// The source port is compared exactly here, while the destination side
						// further down compares ignoring case.
						if (StateflowMergeUtils.isExportedChartPort(contrib) && srcPort.equals(StateflowMergeUtils.portName(contrib))) {
							result.addSubAction(addChild);
						}
					} else if (child instanceof StateflowElementDeletedAction) {
						StateflowElementDeletedAction deleteChild = (StateflowElementDeletedAction) child;
						NamedObject elem = deleteChild.getElement();
						if (StateflowMergeUtils.isExportedChartPort(elem) && srcPort.equals(StateflowMergeUtils.portName(elem))) {
							result.addSubAction(deleteChild);
						}
					}
				}
			}
		} else if (ModelSimulinkUtil.isSubSystemBlock(line.getSourceBlock())) {
			MergeNode2 blockNode = findChildByName(node, srcBlock, ModelTarget.Contributor);
			if (blockNode != null) {
				queue = collectDirectChildren(blockNode);
				for (Object e : queue) {
					MergeAction2 child = (MergeAction2) e;
					if (child instanceof CopyBlockAction) {
						CopyBlockAction blockAdd = (CopyBlockAction) child;
						BlockNode2 elem = blockAdd.getContributorBlock();
						// Inside a subsystem source, an outport block's port parameter must equal
						// the line's source port.
						if (ModelSimulinkUtil.isOutportBlock(elem) && srcPort.equals(ModelSimulinkUtil.getPortParam(elem))) {
							result.addSubAction(blockAdd);
						}
					} else if (child instanceof BlockDeletedAction) {
						BlockDeletedAction blockDeleted = (BlockDeletedAction) child;
						BlockNode2 elem = blockDeleted.getBlock();
						if (ModelSimulinkUtil.isOutportBlock(elem) && srcPort.equals(ModelSimulinkUtil.getPortParam(elem))) {
							result.addSubAction(blockDeleted);
						}
					}
				}
			}
		}

		// The destination side mirrors the source side but uses imported chart ports and inport
		// blocks.
		if (ModelSimulinkUtil.isStateflowBlock(line.getDestinationBlock())) {
			MergeNode2 blockNode = findChildByName(node, dstBlock, ModelTarget.Contributor);
			if (blockNode != null) {
				queue = collectSubsystemChildren(blockNode);
				for (Object e : queue) {
					MergeAction2 child = (MergeAction2) e;
					if (child instanceof AddStateflowElementAction) {
						AddStateflowElementAction addChild = (AddStateflowElementAction) child;
						NamedObject contrib = addChild.getSrcElement();
						if (StateflowMergeUtils.isImportedChartPort(contrib) && dstPort.equalsIgnoreCase(StateflowMergeUtils.portName(contrib))) {
							result.addSubAction(addChild);
						}
					} else if (child instanceof StateflowElementDeletedAction) {
						StateflowElementDeletedAction deleteChild = (StateflowElementDeletedAction) child;
						NamedObject elem = deleteChild.getElement();
						if (StateflowMergeUtils.isImportedChartPort(elem) && dstPort.equalsIgnoreCase(StateflowMergeUtils.portName(elem))) {
							result.addSubAction(deleteChild);
						}
					}
				}
			}
		} else if (ModelSimulinkUtil.isSubSystemBlock(line.getDestinationBlock())) {
			MergeNode2 blockNode = findChildByName(node, dstBlock, ModelTarget.Contributor);
			if (blockNode != null) {
				queue = collectDirectChildren(blockNode);
				for (Object e : queue) {
					MergeAction2 child = (MergeAction2) e;
					if (child instanceof CopyBlockAction) {
						CopyBlockAction blockAdd = (CopyBlockAction) child;
						BlockNode2 elem = blockAdd.getContributorBlock();
						if (ModelSimulinkUtil.isInportBlock(elem) && dstPort.equals(ModelSimulinkUtil.getPortParam(elem))) {
							result.addSubAction(blockAdd);
						}
					} else if (child instanceof BlockDeletedAction) {
						BlockDeletedAction blockDeleted = (BlockDeletedAction) child;
						BlockNode2 elem = blockDeleted.getBlock();
						if (ModelSimulinkUtil.isInportBlock(elem) && dstPort.equals(ModelSimulinkUtil.getPortParam(elem))) {
							result.addSubAction(blockDeleted);
						}
					}
				}
			}
		}
	}

	/**
	 * True when a diff child with exactly this name has a non-null state other than UNCHANGED. It
	 * is false when no such child exists.
	 */
	private boolean hasPortAttributeOf(MergeNode2 node, String name) {
		Iterator iter = node.getElement().getChildren2().iterator();
		while (iter.hasNext()) {
			MergeDiffNode child = (MergeDiffNode) iter.next();
			if (child.getName().equals(name)) {
				if (child.getMergeState() != null && child.getMergeState() != MergeStatus.UNCHANGED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null node is ignored. A copied or blocked primary result and a deleted-block secondary
	 * result are each linked.
	 */
	private void addPortDependencies(CopyLineAction result, MergeNode2 requestedBlock) {
		if (requestedBlock != null) {
			MergeAction2 merge = requestedBlock.getResult();
			if (merge instanceof CopyBlockAction || merge instanceof BlockedMergeAction) {
				result.addSubAction(merge);
			}

			merge = requestedBlock.getSecondaryResult();
			if (merge instanceof BlockDeletedAction) {
				result.addSubAction(merge);
			}
		}
	}

	/**
	 * @param root
	 *            children of this node will be traversed to find a block with the given name
	 * @param name
	 * @param flavor
	 */
	private MergeNode2 findChildByName(MergeNode2 root, String name, ModelTarget flavor) {
		// Unlike the flavor searches above, this also accepts the base side and throws for any
		// other value. Only block elements with exactly the given name match.
		for (MergeNode2 node : root.getChildren()) {
			ThreeWayTreeNode diffNode1 = node.getElement();
			Element2 element = null;
			switch (flavor) {
			case Contributor:
				element = diffNode1.getContributor();
				break;
			case Target:
				element = diffNode1.getTarget();
				break;
			case Base:
				element = diffNode1.getBase();
				break;
			default:
				throw new RuntimeException("Unexpected value for TreeFlavor: " + flavor);
			}
			if (element != null && element instanceof BlockNode2 && name.equals(((BlockNode2) element).getName()))
				return node;
		}
		return null;
	}

	/**
	 * For each child, the primary result is added before the secondary one, and null results are
	 * skipped. The list follows the order of the children.
	 */
	private List collectChildren(MergeNode2 node) {
		List queue = new LinkedList();
		for (MergeNode2 n : node.getChildren()) {
			if (n.getResult() != null) {
				queue.add(n.getResult());
			}
			if (n.getSecondaryResult() != null) {
				queue.add(n.getSecondaryResult());
			}
		}
		return queue;
	}

	/**
	 * Gathers the direct children's results by the same rule as collectChildren.
	 */
	private List collectDirectChildren(MergeNode2 node) {
		List queue = new LinkedList();
		for (MergeNode2 n : node.getChildren()) {
			if (n.getResult() != null) {
				queue.add(n.getResult());
			}
			if (n.getSecondaryResult() != null) {
				queue.add(n.getSecondaryResult());
			}
		}
		return queue;
	}

	/**
	 * Only the first child whose merged element is a chart is used. If there is none, the result
	 * is an immutable empty list.
	 */
	private List collectSubsystemChildren(MergeNode2 node) {
		MergeNode2 subsystem = null;
		for (MergeNode2 child : node.getChildren()) {
			if (child.getElement().getMergedElement() instanceof StateflowChart) {
				subsystem = child;
				break;
			}
		}
		if (subsystem != null) {
			return collectDirectChildren(subsystem);
		} else {
			return Collections.emptyList();
		}
	}
}
