/*
 * Prepends a prefix to the names, labels or text of chart objects in a running MATLAB engine,
 * using the engine and error log of its owning ModelHighlighter. prefixElement sorts an element
 * into one of four categories, state, data, text or port. It finds the matching engine handle
 * through StateflowMergeUtils and sets the property that category shows. Most renames follow the
 * same order: find the handle, ungroup its ancestors, set the property, then restore grouping when
 * ungrouping returned a handle. Missing handles and engine failures are reported through
 * owner.logError rather than thrown.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.nio.charset.Charset;

final class PrefixWriter {

	/**
	 * Supplies the engine and the error log, while warnings go to ModelHighlighter's static
	 * logger. The writer keeps no state of its own.
	 */
	final ModelHighlighter owner;

	PrefixWriter(ModelHighlighter owner) {
		this.owner = owner;
	}

	/**
	 * True for every NamedObject through isStateElement. It is also true for states, boxes,
	 * transitions, notes and junctions.
	 */
	public boolean isPrefixable(Element2 element) {
		return isStateElement(element) || isDataElement(element)
				|| isTextElement(element) || isPortElement(element);
	}

	public void prefixElement(NamedObject element, String prefix, Charset charset, String containerPath) {
		
		// Truth tables hidden in their chart are skipped before any engine call.
		if (element instanceof StateflowData && ((StateflowData) element).isHidden()) {
			return;
		}
		// Ports keep an empty label because their prefix goes into a separate note. For other
		// elements a null label yields the bare prefix, so prefix A_ on label Idle gives A_Idle,
		// and on a null label gives A_.
		String label = "";
		if (!isPortElement(element)) {
			String labelText = element.getLabel();
			if (labelText == null) {
				label = prefix;
			} else {
				label = prefix + labelText;
			}
		}
		
		try {
		// Tested before the data branch, so an element that passes both the state and the data
		// tests is renamed here.
		if (isStateElement(element)) {
			// hasOutputState holds only for a DataObject, so the cast on the next line cannot
			// fail.
			if(hasOutputState(element)) {
				String smHandle = StateflowMergeUtils.findScopedObject(owner.engine, containerPath, (DataObject)element);
				if(smHandle == null) {
					owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
							StateflowMergeUtils.fullPath(element)));
					return;
				}
				// With linked output states, the object and its output state are renamed together.
				// The prefix has its last character replaced by D_, so prefix T_ becomes TD_. This
				// needs a non-empty prefix, because substring throws for an empty one and that
				// exception is not caught below.
				if ( owner.engine.hasFeature(SimFeature.LINKED_OUTPUT_STATE)) {
					String outputDataLabel = prefix.substring(0,prefix.length()-1) + "D_";
					linkOutputState(owner.engine, smHandle, outputDataLabel);
				}else {
					// Without linked output states, the full label built above is set as Name
					// between the ungroup and restore steps.
					String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle);
					owner.engine.eval(smHandle + ".set('Name' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
					if (embeddingObjectHandle != null) {
						StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
					}
				}
				return;
			}

			// Functions are renamed in one helper call, and a false result is the only failure
			// signal.
			if (element instanceof StateflowFunction) {
				StateflowFunction function = (StateflowFunction) element;
				if (!prefixBlock(owner.engine, containerPath, function, prefix)){
					owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, StateflowMergeUtils.fullPath(element)));
					return;
				}
				return;
			}
			
			// The generic state case, which any other NamedObject reaches.
			String smHandle = StateflowMergeUtils.prefixForElement(owner.engine, containerPath, element);
			if(smHandle == null) {
				owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
						StateflowMergeUtils.fullPath(element)));
				return;
			}
			
			// Grouping is restored only when ungroupAncestors returned a handle to regroup.
			String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle); 
			owner.engine.eval(smHandle + ".set('Name' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
			if (embeddingObjectHandle != null) {
				StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
			}
		} else if(isTextElement(element)) {
			String smHandle = StateflowMergeUtils.prefixForElement(owner.engine, containerPath, element);
			if(smHandle == null) {
				owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
						StateflowMergeUtils.fullPath(element)));
				return;
			}
			String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle); 
			owner.engine.eval(smHandle + ".set('Text' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
			if (embeddingObjectHandle != null) {
				StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
			}
		} else if (isDataElement(element)) {
			// A state with an outputData attribute is found by its label. linkState then renames
			// it from its current engine-side name, not from the label built above.
			if (element instanceof State && hasOutputData(element)) {
				State state = (State)element;
				String objHandle = getDataPrefix(owner.engine, containerPath, state);
				if(objHandle == null) {
					owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
							StateflowMergeUtils.fullPath(element)));
					return;
				}
				String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, objHandle);
				linkState(owner.engine, objHandle, prefix);
				if (embeddingObjectHandle != null) {
					StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
				}
				return;
			} else if( element instanceof Transition) {
				// A conditional transition is located through its first sub-wire and, unlike a
				// plain transition, with the caller's charset.
				if( element instanceof ConditionalTransition) {
					RowNode node = ((ConditionalTransition)element).getFirstSubWire();
					String smHandle = StateflowMergeUtils.findTransitionWithCharset(owner.engine, containerPath, node, charset);
					if(smHandle == null) {
						owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
								StateflowMergeUtils.fullPath(element)));
						return;
					}
					String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle);
					owner.engine.eval(smHandle + ".set('LabelString' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
					if (embeddingObjectHandle != null) {
						StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
					}
					return;
				} else if( element instanceof RowNode) {
					// Row nodes are left unchanged, and no error is reported.
					return;
				} else {
					Transition t = (Transition)element;
					String smHandle = StateflowMergeUtils.findTransition(owner.engine, containerPath, t);
					if(smHandle == null) {
						owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
								StateflowMergeUtils.fullPath(element)));
						return;
					}
					String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle); 
					owner.engine.eval(smHandle + ".set('LabelString' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
					if (embeddingObjectHandle != null) {
						StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
					}
					return;
				}
			} else {
				// Boxes and any other data element also set LabelString. A missing handle is
				// logged here without an early return, which has the same effect because nothing
				// follows.
				String smHandle = StateflowMergeUtils.prefixForElement(owner.engine, containerPath, element);
				if(smHandle != null) {
					String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(owner.engine, smHandle);
					owner.engine.eval(smHandle + ".set('LabelString' ," + ModelSimulinkUtil.toMatlabCharLiteral(label) + ")");
					if (embeddingObjectHandle != null) {
						StateflowMergeUtils.restoreGrouping(owner.engine, embeddingObjectHandle);
					}
				} else {
					owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
							StateflowMergeUtils.fullPath(element)));
				}
			}
		} else if (isPortElement(element)) {
			// Junctions get the prefix through a separate note. The label built above is not used,
			// and the helper's result is ignored.
			Junction s = (Junction) element;
				prefixPort(owner.engine, containerPath, s, prefix);
		} else {
			ModelHighlighter.logger.error("Unexpected type of Element.");
			owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, 
					StateflowMergeUtils.fullPath(element)));
		}

		} catch (MatlabEngineException ex) {
			// Any MatlabEngineException from the steps above is logged as a warning and reported
			// for the element; other exceptions pass to the caller.
			ModelHighlighter.logger.warn(ex.getMessage(), ex);
			owner.logError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_prefix_element, StateflowMergeUtils.fullPath(element)));
		}
	}

	/**
	 * Acts as the catch-all. Besides data objects and functions, it accepts any NamedObject that
	 * none of the other three tests claims.
	 */
	private boolean isStateElement(Element2 element) {
		return element instanceof StateflowData
				|| element instanceof StateflowFunction
				|| (element instanceof NamedObject && !isDataElement(element) && !isTextElement(element)
						&& !isPortElement(element));
	}

	/**
	 * prefixElement splits transitions further into conditional transitions, row nodes and plain
	 * transitions.
	 */
	private boolean isDataElement(Element2 element) {
		return element instanceof State 
				|| element instanceof StateflowBox 
				|| element instanceof Transition;
	}

	private boolean isTextElement(Element2 element) {
		return element instanceof StateflowNote;
	}
	
	private boolean isPortElement(Element2 element) {
		return element instanceof Junction;
	}
	
	/**
	 * Requires both an output DataObject and an outputState attribute; if either is missing, the
	 * object takes the plain rename path.
	 */
	private boolean hasOutputState(Element2 element) {
		if(element instanceof DataObject) {
			DataObject d = (DataObject)element;
			return d.isOutput() && element.getAttribute("outputState") != null;
		}
		return false;
	}
	
	private boolean hasOutputData(Element2 element) {
		if(element instanceof State) {
			return element.getAttribute("outputData") != null;
		}
		return false;
	}

	// Prepends the prefix to the current name of the object.
	private void linkState(MatlabEngine engine, String elemHandle, String prefix){
		// The variable is declared first, then the eval reads the current name into it and sets
		// Name to [prefix, name] inside the engine. For example, prefix B_ on Run gives B_Run.
		final String simmergeStateVar = "simmerge_linked_state_name";
		engine.declareVariable(simmergeStateVar);
		engine.eval(new StringBuilder()
				.append(simmergeStateVar).append("=").append(elemHandle).append(".get('Name');")
				.append(elemHandle).append(".set('Name',").append("[\'").append(prefix).append("\',")
				.append(simmergeStateVar).append("])")
				.toString());
	}

	// Renames both the linked output state and the object with the prefix and the output state's name.
	private void linkOutputState(MatlabEngine engine, String structElemHandle, String prefix) {
		final String simmergeStateVar = "simmerge_linked_state_name";
		// The variable receives the evaluated output-state name; the eval below uses it as the old
		// output-state name for both renames.
		engine.setVariable(simmergeStateVar, 
				new StringBuilder().append(structElemHandle).append(".OutputState").append(".get('Name')")
				.toString());
		// ungroupAncestors receives the name of the variable holding the output-state handle, not
		// structElemHandle itself.
		String globalState = "simmerge_linked_state";
		engine.setVariable(globalState, structElemHandle + ".OutputState");
		String embeddingObjectHandle = StateflowMergeUtils.ungroupAncestors(engine, globalState);
		// Both renames use the name captured before the first one runs. So with prefix TD_ and an
		// output state named Count, the output state and the object both end up named TD_Count.
		engine.eval(new StringBuilder().append(structElemHandle).append(".OutputState").append(".set('Name',")
				.append("[\'").append(prefix).append("\',")
				.append(simmergeStateVar).append("]);")
				.append(structElemHandle).append(".set('Name',").append("[\'").append(prefix).append("\',")
				.append(simmergeStateVar).append("])")
				.toString());
		if (embeddingObjectHandle != null) {
			StateflowMergeUtils.restoreGrouping(engine, embeddingObjectHandle);
		}
	}
	
	private String getDataPrefix(MatlabEngine engine, String containerPath, State state) {
		return StateflowMergeUtils.findChartStateByLabel(engine, containerPath, state);
	}

	private boolean prefixBlock(MatlabEngine engine, String containerPath,
			StateflowFunction function, String blockPrefix) {
		return StateflowMergeUtils.prefixFunction(engine, containerPath, function, blockPrefix);
	}

	private String prefixPort(MatlabEngine engine, String containerPath,
			Junction s, String portPrefix) {
		return  StateflowMergeUtils.insertPrefixNote(engine, containerPath, s, portPrefix);
	}

}
