/*
 * Turns the current selection in a connected MATLAB session into a Selection, then finds the merge
 * node it stands for. The two query methods show a dialog and return null when nothing usable is
 * selected. The resolving methods pick the target or contributor side from the path's root name.
 * When SessionState reports a tree for that side, they first strip the segments leading down to
 * it, then descend the reporter's tree by child name. Junctions, transitions and labelled objects
 * are then matched among the reached node's children, with target elements tried before
 * contributor ones.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Resolves the selected block in Simulink to an actual object in the Simulink
 * tree model.
 */
public class SelectionResolver {

	private static final Logger logger = Logger.getLogger(SelectionResolver.class);

	/**
	 * Retrieves the currently selected block in a Simulink model from within MATLAB using gcb().
	 * @param installation The MATLAB installation with which the current Simulink model is opened.
	 * @return the path of the selected block or null if in MATLAB's selection there is no block.
	 */
	public EscapedPath getSelectedBlockPath(ToolInstallation installation) {
		// Get current selection
		MatlabEngine session = null;
		// A session is requested only when one is already connected; a failed connect is logged
		// and leaves session null, which ends in the no-selection dialog.
		if (MatlabSession.isConnected()) {
			try {
				session = MatlabSession.connect(installation);
			} catch (com.garravik.module.matlab.eng.MatlabEngineException2 e) {
				logger.error("Unable to get MATLAB session", e);
			}
		}
		// Starts empty, so a missing session, a failing gcb call and an empty answer all end in
		// the same info dialog and a null result.
		String gcb = "";
		if (session != null) {
			try {
				gcb = session.getCurrentBlock();
			} catch (com.garravik.module.matlab.eng.MatlabEngineException2 e) {
				logger.error("Error while calling gcb.", e);
			}
		}
		if (gcb.equals("")) {
			UserMessage.info(LocalizedMessages
					.getMessage(MessageKey.msg_dlg_no_block_selected), LocalizedMessages
					.getMessage(MessageKey.title_msg_dlg_no_selection));
			return null;
		} else {
			return new EscapedPath(gcb);
		}
	}

	/**
	 * Retrieves the currently selected Stateflow object in a Simulink model from within MATLAB.
	 * @param installation The MATLAB installation with which the current Simulink model is opened.
	 * @return The structure of the selected object or null if in MATLAB's selection there is not an object.
	 */
	public Selection getStateflowObject(ToolInstallation installation) {
		// Get current selection (Stateflow object)
		MatlabEngine session = null;
		if (MatlabSession.isConnected()) {
			try {
				session = MatlabSession.connect(installation);
			} catch (com.garravik.module.matlab.eng.MatlabEngineException2 e) {
				logger.error("Unable to get MATLAB session", e);
			}
		}

		Selection selection = null;
		int selectedObjects = 0;

		if (session != null) {
			// Without the SFGCO feature the selection cannot be read, so an unsupported-operation
			// dialog is shown and null is returned before anything is assigned in MATLAB.
			if (!session.supports(SimFeature.SFGCO)) {
				UserMessage.info(
						LocalizedMessages
								.getMessage(MessageKey.msg_dlg_sfgco_not_supported),
						LocalizedMessages
								.getMessage(MessageKey.title_unsupported_operation));
				return null;
			}

			try {
				String scoped = "simmerge_sfgco";
				String data = "simmerge_tmp_var";

				// The current Stateflow objects are stored in a MATLAB workspace variable and
				// counted. Only the first one is used, addressed with MATLAB's one-based index as
				// simmerge_sfgco(1).
				session.assignCurrentObject(scoped);
				selectedObjects = session.getElementCount(scoped);
				if (selectedObjects != 0) {
					String path = scoped + "(1)";

					// The ancestry path of the containing block becomes the selection's path; the
					// object itself is described by the type-specific data below.
					EscapedPath blockPath = SimulinkModelUtil.getBlockAncestry(
							session, path);
					String typeName = session.getClassName(path);
					if ("Stateflow.Junction".equals(typeName)) {
						// Junctions carry no label, so their center and radius are read and later
						// compared with junction positions in the tree.
						NumericArrayValue values = StateflowMergeUtils
								.centerAndRadius(session, path);
						selection = new JunctionSelection(blockPath, values);
					} else if ("Stateflow.Transition".equals(typeName)) {
						// Resolve both ends of the transition
						TransitionEnd sourceMatch = resolveTransitionEnd(session, path, "Source");
						TransitionEnd destinationMatch = resolveTransitionEnd(session, path, "Destination");
						String labelString = session.getProperty(path, "LabelString");
						selection = new TransitionSelection(blockPath, labelString, sourceMatch, destinationMatch);
					} else {
						// Otherwise, create a ScopeLabel based upon what
						// type of object it is

						if ("Stateflow.SLFunction".equals(typeName)
								|| "Stateflow.Function".equals(typeName)
								|| "Stateflow.EMFunction".equals(typeName)
								|| "Stateflow.TruthTable".equals(typeName)
								|| "Stateflow.Chart".equals(typeName)) {
							session.assign(data, path + ".Name");
						} else if ("Stateflow.Annotation".equals(typeName)) {
							session.assign(data, path + ".Text");
						} else {
							session
									.assign(data, path + ".LabelString");
						}

						// Whichever property was chosen above (Name for functions, truth tables
						// and charts, Text for annotations, LabelString otherwise) is read back
						// from simmerge_tmp_var as the label.
						String label = session.getString(data);
						selection = new ScopeLabelSelection(blockPath, label);
					}

				}
			} catch (com.garravik.module.matlab.eng.MatlabEngineException2 e) {
				// A MATLAB error after the count leaves selection null with a nonzero count, which
				// selects the error dialog below rather than the info one.
				logger.error(
						"Error while getting Stateflow object path information.",
						e);
			}
		}


		// A zero count also covers a missing session and an error before counting, so those cases
		// show the no-object info dialog.
		if (selection == null) {
			if (selectedObjects == 0) {
				UserMessage.info(LocalizedMessages
						.getMessage(MessageKey.msg_dlg_no_sfObj_selected),
						LocalizedMessages
								.getMessage(MessageKey.title_msg_dlg_no_selection));
			} else {
				UserMessage.error(LocalizedMessages
						.getMessage(MessageKey.msg_dlg_unable_to_select),
						LocalizedMessages
								.getMessage(MessageKey.title_msg_dlg_unable_to_select),
						null, true);
			}
		}
		return selection;
	}

	/**
	 * The end object is assigned to one shared MATLAB variable that each call overwrites, so its
	 * class and label are read before returning. An empty end gives null, a junction gives
	 * JunctionEnd, and anything else gives a LabelEnd holding its LabelString.
	 */
	private TransitionEnd resolveTransitionEnd(MatlabEngine session, String objectPath, String endName) {
		String scoped = "simmerge_tn_end";
		session.assign(scoped, objectPath + "." + endName);
		TransitionEnd end = null;
		if (!session.isEmpty(scoped)) {
			if ("Stateflow.Junction".equals(session.getClassName(scoped))) {
				end = new JunctionEnd();
			} else {
				String labelString = session.getProperty(scoped, "LabelString");
				end = new LabelEnd(labelString);
			}
		}
		return end;
	}

	/**
	 * Resolves a merge node representing the given selection. The selection
	 * will be tried to be resolved to a diff tree representing the current
	 * session.
	 * 
	 * @return the best matched node representing current selection or null if
	 *         none.
	 */
	public MergeNode2 resolveMatchingNode(Selection selection, DiffReporter reporter) {
		// Without a reporter or a diff root there is no tree to search, and null is returned.
		if (reporter == null) {
			return null;
		}
		MergeNode2 root = reporter.getRoot();
		if (root != null) {
			Element2 targetSystem = root.getElement().getTarget();
			Element2 contributorSystem = root.getElement().getContributor();

			SystemNode targetModel = ModelSimulinkUtil.getModelOf(targetSystem).mainDefinition;
			SystemNode contributorModel = ModelSimulinkUtil.getModelOf(contributorSystem).mainDefinition;

			// The tag name of the selection's path is compared with the target and contributor
			// model names to choose which side's element names to match.
			String rootSysPath = selection.getPath().tagName();

			// find out, which version is currently according to selected rootSysPath
			ModelTarget flavor = inferTreeFlavor(rootSysPath, targetModel.getName(), contributorModel.getName());
			if (flavor == null) {
				logger.error("Unable to match root system name: " + rootSysPath);
				return null;
			}

			EscapedPath blockPath = selection.getPath();
			MergeNode2 descenderRoot = null;

			// check whether merged subsystems are selected
			if (SessionState.getInstance().hasTree(flavor)) {
				Element2 currentDescender;
				SystemNode mergedTree;
				// The target side is walked against the contributor tree and the contributor side
				// against the base tree, matching the side-to-tree mapping in
				// SessionState.hasTree.
				if (ModelTarget.Target.equals(flavor)) {
					currentDescender = targetModel;
					mergedTree = SessionState.getInstance().getContributorTree();
				} else {
					currentDescender = contributorModel;
					mergedTree = SessionState.getInstance().getBaseTree();
				}

				int resolvedChildLevel = 0;
				String[] tempPath = blockPath.tail(1).getSegments();
				// Each segment must name a subsystem block; a missing child or a non-subsystem
				// block ends the search with null. The loop stops at the block whose subsystem
				// equals the merged tree, so resolvedChildLevel counts the segments used, for
				// example 2 when the tree is reached at the second of three.
				for (String childName : tempPath) {
					currentDescender = findChildByName(currentDescender, childName);
					if (currentDescender == null) {
						logger.warn("Block by given path not found: '" + blockPath.toString());
						return null;
					} else {
						if ((currentDescender instanceof BlockNode2) && (((BlockNode2) currentDescender).getSubsystem() != null)) {
							resolvedChildLevel++;
						} else {
							// currentDescender is not a root system of some
							// subsystem block
							logger.warn("Block by given path is not a subsystem block: '"
									+ blockPath.toString()
									+ "'. This is possibly caused because selection in "
									+ "Simulink is outside of Subsystems being compared." );
							return null;
						}
					}
					// The cast holds because the branch above returned for anything that is not a
					// BlockNode2 with a subsystem.
					if (mergedTree.equals(((BlockNode2) currentDescender).getSubsystem())) {
						break;
					}
				}

				// A consumed path is accepted only if its last segment carries the merged tree's
				// name; a chart then returns the merged root at once. Otherwise the path is cut by
				// the consumed segments, plus one more for a chart, and the walk continues from
				// the merged root. For example, with 2 consumed a chart cuts tail(3) and a system
				// cuts tail(2).
				if (StateflowMergeUtils.isParentAttached(mergedTree)) {
					// consulted mergedTree is Chart
					if (resolvedChildLevel == tempPath.length) {
						// resolvedChildLevel => just the chart
						if (!tempPath[tempPath.length - 1].equals(mergedTree.getName())) {
							logger.warn("Block path '" + blockPath.toString()
									+ "' is selection in "
									+ "Simulink is outside of Subsystems being compared." );
							return null;
						} else {
							return reporter.getMergedRoot();
						}
					} else {
						resolvedChildLevel++; // we start to consult children.
						blockPath = blockPath.tail(resolvedChildLevel);
						descenderRoot = reporter.getMergedRoot();
					}

				} else {
					// consulted mergedTree is System
					if (resolvedChildLevel == tempPath.length) {
						if (!tempPath[tempPath.length - 1].equals(mergedTree.getName())) {
							logger.warn("Block path '" + blockPath.toString()
									+ "' is selection in "
									+ "Simulink is outside of Subsystems being compared." );
							return null;
						} else {
							descenderRoot = reporter.getMergedRoot();
						}
					}
					blockPath = blockPath.tail(resolvedChildLevel);
					descenderRoot = reporter.getMergedRoot();
				}
			} else {
				// Without a tree for that side, the whole path is walked from the ordinary diff
				// root.
				descenderRoot = reporter.getRoot();
			}

			// A null result here means some segment was not found among the children, which ends
			// the lookup with null.
			MergeNode2 selectionRoot = descendPath(blockPath, descenderRoot, flavor);

			MergeNode2 reference = null;

			if (selectionRoot != null) {
				// The final node depends on the selection type. A label is matched by name, a
				// junction by position with the containing node as fallback, and a transition by
				// label and ends; any other Selection subclass gives null.
				if (selection instanceof ScopeLabelSelection) {
					reference = findChildByName(selectionRoot, ((ScopeLabelSelection) selection).getLabel(), flavor);
				} else if (selection instanceof JunctionSelection) {
					reference = findJunctionChild(selectionRoot, ((JunctionSelection) selection).getJunction(), flavor);
					if (reference == null) {
						reference = selectionRoot;
					}
				} else if (selection instanceof TransitionSelection) {
					reference = findTransitionChild(selectionRoot, (TransitionSelection) selection, flavor);
				}
			}

			return reference;
		} else {
			return null;
		}

	}

	/** Traverses the children of the specified root matching the given blockPath. */
	public MergeNode2 descendPath(EscapedPath blockPath, MergeNode2 selectionRoot, ModelTarget flavor) {
		// A path of one segment or fewer returns the given root unchanged. Otherwise every segment
		// after tail(1) must match a child in turn, using the chosen side's names.
		MergeNode2 currentDescender = selectionRoot;
		if (blockPath.size() > 1) {
			String[] tempPath = blockPath.tail(1).getSegments();

			for (String childName : tempPath) {
				currentDescender = findChildByName(currentDescender, childName, flavor);
				if (currentDescender == null) {
					logger.warn("Block by given path not found: " + blockPath.toString());
					return null;
				}
			}
		}
		return currentDescender;
	}

	/**
	 * Finds a node by the given block path within the tree of the given
	 * reporter.
	 */
	public MergeNode2 findNodeByPath(EscapedPath blockPath, DiffReporter reporter) {
		if (reporter == null) {
			return null;
		}
		// A path of a single segment is refused here with null.
		if (blockPath.size() == 1) {
			return null;
		}

		String rootSysPath = blockPath.tagName();
		MergeNode2 diffRoot = reporter.getRoot();
		Element2 targetSystem = diffRoot.getElement().getTarget();
		Element2 contributorSystem = diffRoot.getElement().getContributor();

		SystemNode targetModel = ModelSimulinkUtil.getModelOf(targetSystem).mainDefinition;
		SystemNode contributorModel = ModelSimulinkUtil.getModelOf(contributorSystem).mainDefinition;

		// find out, which version is currently according to selected rootSysPath
		ModelTarget flavor = inferTreeFlavor(rootSysPath, targetModel.getName(), contributorModel.getName());
		if (flavor == null) {
			logger.error("Unable to infer tree flavor from top system name: " + rootSysPath);
			return null;
		}

		MergeNode2 descenderRoot = null;
		if (SessionState.getInstance().hasTree(flavor)) {
			Element2 currentDescender;
			SystemNode mergedTree;
			if (ModelTarget.Target.equals(flavor)) {
				currentDescender = targetModel;
				mergedTree = SessionState.getInstance().getContributorTree();
			} else {
				currentDescender = contributorModel;
				mergedTree = SessionState.getInstance().getBaseTree();
			}

			int resolvedChildLevel = 0;
			String[] tempPath = blockPath.tail(1).getSegments();
			for (String childName : tempPath) {
				currentDescender = findChildByName(currentDescender, childName);
				if (currentDescender == null) {
					logger.warn("Block by given path not found: '" + blockPath.toString());
					return null;
				} else {
					if ((currentDescender instanceof BlockNode2) && (((BlockNode2) currentDescender).getSubsystem() != null)) {
						resolvedChildLevel++;
					} else {
						// currentDescender is not a root system of some
						// subsystem block
						logger.warn("Block by given path is not a subsystem block: '"
								+ blockPath.toString()
								+ "'. This is possibly caused because selection in "
								+ "Simulink is outside of Subsystems being compared." );
						return null;
					}
				}
				if (mergedTree.equals(((BlockNode2) currentDescender).getSubsystem())) {
					break;
				}
			}

			// Unlike resolveMatchingNode there is no chart case. Consuming all segments returns
			// the merged root when the last segment names the merged tree; otherwise the path is
			// cut by exactly the consumed count.
			if (resolvedChildLevel == tempPath.length) {
				if (tempPath[tempPath.length - 1].equals(mergedTree.getName())) {
					descenderRoot = reporter.getMergedRoot();
					return descenderRoot;
				} else {
					logger.warn("Block path '" + blockPath.toString()
							+ "' is selection in "
							+ "Simulink is outside of Subsystems being compared." );
					return null;
				}
			} else {
				blockPath = blockPath.tail(resolvedChildLevel);
				descenderRoot = reporter.getMergedRoot();
			}
		} else {
			descenderRoot = reporter.getRoot();
		}

		// this is traversing without root parameter, because the resting
		// part of the path doesn't contain root of diff tree.
		MergeNode2 current = descendPath(blockPath, descenderRoot, flavor);
		return current;
	}
	
	/** Matches children to the current Simulink nodes, except the junctions. */
	private Element2 findChildByName(Element2 currentHandle, String childName) {
		// Junctions and null children are skipped. Charts are compared by block name and
		// everything else by name, ignoring case, and the first match wins.
		for (Element2 child : (Collection<Element2>) currentHandle.getChildren()) {
			if ((child != null) && (!(child instanceof Junction))) {
				String objectName = (child instanceof StateflowChart) ? ((StateflowChart) child).getBlockName()
						: child.getName();
				if (childName.equalsIgnoreCase(objectName)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Tries to make an educated guess about which side of a merge the current
	 * node might be.
	 */
	private ModelTarget inferTreeFlavor(String handleName, String tarModel,
			String conModel) {
		ModelTarget flavor = null;
		// Model names are compared ignoring case. Failing that, the names derived from
		// SessionState's ancestor and base files are compared exactly, with the ancestor mapping
		// to Target and the base to Contributor; no match gives null.
		if (handleName.equalsIgnoreCase(tarModel)) {
			flavor = ModelTarget.Target;
		} else if (handleName.equalsIgnoreCase(conModel)) {
			flavor = ModelTarget.Contributor;
		} else {
			File ancestor = SessionState.getInstance().getAncestorFile();
			File base = SessionState.getInstance().getBaseFile();
			if (handleName.equals(SystemFile.fromFile(ancestor).getName())) {
				flavor = ModelTarget.Target;
			} else if (handleName.equals(SystemFile.fromFile(base).getName())) {
				flavor = ModelTarget.Contributor;
			}
		}
		return flavor;
	}

	private MergeNode2 findChildByName(MergeNode2 currentNode, String childName,
			ModelTarget flavor) {

		// The Target case has no break, so when no target element matches it falls through and
		// searches contributor elements. The Contributor case searches only those, and any other
		// flavor finds nothing; junctions and lines are never matched by name.
		switch (flavor) {
			case Target: {
				// falls through to the contributor side if nothing is found
				for (MergeNode2 node : currentNode.getChildren()) {
					Element2 handle = node.getElement().getTarget();
					if ((handle != null) && (!(handle instanceof Junction))
									&& !(handle instanceof Line)) {
						String objectName = (handle instanceof StateflowChart) ? ((StateflowChart) handle)
								.getBlockName()
								: handle.getName();
						if (childName.equalsIgnoreCase(objectName)) {
							return node;
						}
					}
				}
			}
			case Contributor: {
				for (MergeNode2 node : currentNode.getChildren()) {
					Element2 handle = node.getElement().getContributor();
					if ((handle != null) && (!(handle instanceof Junction))
									&& !(handle instanceof Line)) {
						
						String objectName = (handle instanceof StateflowChart) ? ((StateflowChart) handle)
								.getBlockName()
								: handle.getName();
						if (childName.equalsIgnoreCase(objectName)) {
							return node;
						}
					}
				}
			}
		}


		return null;
	}

	/** Matches children whose element is a junction matching the given one. */
	private MergeNode2 findJunctionChild(MergeNode2 currentNode,
			NumericArrayValue junction, ModelTarget flavor) {
		// Same fall-through as the name lookup: target junctions are tried first, then contributor
		// junctions, matched by position.
		switch (flavor) {
		case Target: {
			// falls through to the contributor side if nothing is found
			for (MergeNode2 node : currentNode.getChildren()) {
				Element2 handle = node.getElement().getTarget();
				if (handle != null) {
					if (handle instanceof Junction) {
						if (matchesJunction((Junction) handle, junction)) {
							return node;
						}

					}
				}
			}
		}
		case Contributor: {
			for (MergeNode2 node : currentNode.getChildren()) {
				Element2 handle = node.getElement().getContributor();
				if (handle != null) {
					if (handle instanceof Junction) {
						if (matchesJunction((Junction) handle, junction)) {
							return node;
						}

					}
				}
			}
		}
		}

		return null;
	}

	private boolean matchesJunction(Junction junction,
			NumericArrayValue comparison) {
		// The junction's position value is handed to the selection's numeric data, which decides
		// the match.
		AbstractValue jCoords = junction.getPositionAttribute()
				.getValue();
		return comparison.matchesTarget(jCoords);
	}

	private MergeNode2 findTransitionChild(MergeNode2 node,
			TransitionSelection selection, ModelTarget versionHint) {
		// Target falls through to contributor transitions when no target transition matches.
		switch (versionHint) {
		case Target: {
			// falls through to the contributor side if nothing is found
			for (MergeNode2 child : node.getChildren()) {
				Element2 handle = child.getElement().getTarget();
				if (handle != null) {
					if (handle instanceof Transition) {
						if (matchesTransition((Transition) handle, selection)) {
							return child;
						}
					}
				}
			}
		}
		case Contributor: {
			for (MergeNode2 child : node.getChildren()) {
				Element2 handle = child.getElement().getContributor();
				if (handle != null) {
					if (handle instanceof Transition) {
						if (matchesTransition((Transition) handle, selection)) {
							return child;
						}
					}
				}
			}
		}
		}
		return null;
	}

	private boolean matchesTransition(Transition transition,
			TransitionSelection selection) {
		// The transition name must equal the selected label ignoring case, and a null label never
		// matches. Each end then follows one rule: no selected end needs no end in the tree, a
		// JunctionEnd needs a junction, and a LabelEnd needs a non-junction element whose name
		// equals its label ignoring case.
		if (StateflowMergeUtils.transitionName(transition)
				.equalsIgnoreCase(selection.getLabel())) {
			// if equal, try to match source and destination
			// sources
			TransitionEnd selected = selection.getSource();
			boolean sourcesEqual = false;
			if (selected == null) {
				sourcesEqual = (transition.getSource() == null);
			} else if (selected instanceof JunctionEnd) {
				sourcesEqual = ((transition.getSource() != null) && (transition
						.getSource() instanceof Junction));
			} else if (selected instanceof LabelEnd) {
				if (transition.getSource() != null) {
					if (!(transition.getSource() instanceof Junction)) {
						String label = transition.getSource().getName();
						sourcesEqual = ((LabelEnd) selected).getLabel()
								.equalsIgnoreCase(label);
					}
				}
			}
			// destinations
			selected = selection.getDestination();
			boolean destsEqual = false;
			if (selected == null) {
				destsEqual = (transition.getDestination() == null);
			} else if (selected instanceof JunctionEnd) {
				destsEqual = ((transition.getDestination() != null) && (transition
						.getDestination() instanceof Junction));
			} else if (selected instanceof LabelEnd) {
				if (transition.getDestination() != null) {
					if (!(transition.getDestination() instanceof Junction)) {
						String label = transition.getDestination().getName();
						destsEqual = ((LabelEnd) selected).getLabel()
								.equalsIgnoreCase(label);
					}
				}
			}
			// Both ends must match; any other TransitionEnd subclass leaves its flag false.
			boolean barrier = sourcesEqual && destsEqual;
			return barrier;
		} else {
			return false;
		}
	}
}
