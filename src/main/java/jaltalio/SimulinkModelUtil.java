package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.FileUtils;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SimulinkModelUtil {
	private static final Logger LOGGER = Logger.getLogger(SimulinkModelUtil.class);
	
	/**
	 * Prompts the user to save the given model if it has unsaved changes
	 */
	public static UserChoice promptSaveSystem(MatlabEngine engine, SystemCloseHandler handler, String systemName, boolean isStateflowOpen) {
		if (!engine.isSystemOpen(systemName)) {
			return null; // model is already closed
		}

		try {
			// prompt user to save system
			if (engine.isDirty(systemName)) {
				UserChoice option = handler.promptUser(SystemAction.SAVE_SYSTEM, systemName);
				if (option == null) {
					option = UserChoice.CANCEL;

				} else if (option == UserChoice.YES) {
					if (isStateflowOpen) {
						engine.saveSystem(systemName);

					} else {
						// For YES without Stateflow open, the model is saved and then closed.
						engine.saveSystem(systemName);
						engine.closeWithoutSave(systemName);
					}
				}
				return option;
			}
		} catch (ModelStateException ignore) {
			// the model state could not be determined
		}
		return null;
	}
	
	
	public static void highlightModel(MatlabEngine engine, File modelFile, ComparisonContext2 compareContext, ProgressReporter progress) {
		// open and highlight inputs
		openAndHighlight(engine, modelFile, compareContext, progress);

		//open the model
		openModel(modelFile, engine);
	}

	public static void openModel(File modelFile, MatlabEngine engine) {
		// find the parent model name
		String model = MatlabStrings.nameOf(modelFile);
		
		// close the model and its open subsystems before reopening
		closeSystem(engine, model);

		//open the model
		engine.setParam("'" + model + "'", "Open", "'on'");
	}

	/**
	 * Closes the model's open subsystems, including those under masks, and then the model itself.
	 * The model name is put inside single quotes without escaping, so a name containing a quote
	 * would break the MATLAB command.
	 */
	public static void closeSystem(MatlabEngine engine, String model) {
		// close the model's submodels
		engine.eval("ss = find_system('" + model + "', 'LookUnderMasks', 'all', 'BlockType', 'SubSystem', 'Open', 'on');" 
			    + " for k=1:numel(ss), set_param(ss{k}, 'Open', 'off'); end");

		//close the model
		engine.setParam("'" + model + "'", "Open", "'off'");
	}

	public static void openSystem(MatlabEngine engine, String systemPath, Charset charset) {
		engine.setParam(systemPath, "Open", "'on'", charset);
	}

	/**
	 * Returns a port paramter value for a line
	 */
	public static String getPortParam(MatlabEngine engine, String paramName, ElementPath eoPath, Charset charset) {
		String handlePath = ModelSimulinkUtil.toQuotedEOPath(eoPath);
		String outputPortHandlePath = handlePath;
		return engine.getParam(outputPortHandlePath, "Port", charset);
	}

	public static String getSignalPort(MatlabEngine engine, String inputModel, final NamedObject node) {
		// find the node in the given model
		String handle = resolvePort(engine, inputModel, node);
		return (handle != null) ? engine.getParam(handle, "Port") : null;
	}

	/**
	 * Resolves the given data, event or message node in the given model;
	 * returns null for other node types.
	 */
	private static String resolvePort(MatlabEngine engine, String inputModel, final NamedObject sourceNode) {
		String result = null;
		if (sourceNode instanceof DataObject) {
			result = StateflowMergeUtils.findDataObject(engine, inputModel, (DataObject)sourceNode);
			
		} else if (sourceNode instanceof StateflowEvent) {
			result = StateflowMergeUtils.findEventObject(engine, inputModel, (StateflowEvent)sourceNode);

		} else if (sourceNode instanceof StateflowMessage) {
			result = StateflowMergeUtils.findMessageObject(engine, inputModel, (StateflowMessage)sourceNode);
		}
		return result;
	}

	/**
	 * Throws a MatlabCallException if retValue is not 1.
	 */
	public static void checkResult(MatlabEngine engine, String msg) {
		// Relies on the MATLAB function just called having set retValue and errorMsg in the
		// workspace.
		if (!MatlabStrings.isTrueString(engine.evalCommand("retValue == 1"))) {
			String errorMessage = engine.getVariable("errorMsg");
			throw new MatlabCallException(msg, errorMessage);
		}
	}

	public static String describeLine(Line line, MatlabEngine engine) {
		BlockNode2 block = line.getSourceBlock();
		if (block == null) {
			throw new ModelElementException("Unable to display disconnected line. No Source block.");
		}

		Attribute port = line.getSourcePort();
		if (port == null) {
			throw new ModelElementException("Unable to display line. Missing source port for line.");
		}

		String blockHandle = ModelSimulinkUtil.quotedBlockPathOfBlock(ModelSimulinkUtil.getModelOf((Element2) block), block);

		return getOutputSignal(engine, blockHandle, port.getValue().asString(), line.getCharset());
	}

	private static String getOutputSignal(MatlabEngine engine, String blockHandle, String portSignal, Charset charset) {
		// Returns the name of the MATLAB variable that holds the signal, not the signal value.
		String var = engine.newVariable("jaltalio_getoutputsignal");
		engine.assignOutput(var, blockHandle, portSignal, charset);
		return var;
	}

	public static void unhiliteChange(String matlabPath, MatlabEngine engine) {
		String[] args = { MatlabStrings.toMatlabString(matlabPath) };

		engine.callFunction(ResponseFields.errorFields, "sm_unhilite_last_displayed", args);

		try {
			checkResult(engine, "sm_unhilite_last_displayed");
		} catch (MatlabEngineException2 ex) {
			// Failure is expected when the element is gone, so it is only logged; unhiliteAll lets
			// the same failure propagate.
			LOGGER.warn("Unable to unhilite change. This usually occurs when the last displayed element was deleted/overwritten.", ex);
		}
	}

	public static void rehiliteChange(String matlabPath, MatlabEngine engine) {
		String[] args = { MatlabStrings.toMatlabString(matlabPath) };

		engine.callFunction(ResponseFields.errorFields, "sm_rehilite_last_displayed", args);

		try {
			checkResult(engine, "sm_rehilite_last_displayed");
		} catch (MatlabEngineException2 ex) {
			LOGGER.warn("Unable to rehilite change. This usually occurs when the last displayed element was deleted.", ex);
		}
	}

	public static void unhiliteAll(File modelFile, MatlabEngine engine) {
		String inputModel = MatlabStrings.nameOf(modelFile);
		String[] args = { MatlabStrings.toMatlabString(inputModel) };

		engine.callFunction(ResponseFields.errorFields, "sm_unhilite_all", args);

		checkResult(engine, "sm_unhilite_all");
	}

	public static void breakLinks(MatlabEngine engine, File workingFile,
			File inFile, File outFile, File setupScript, boolean save,
			File origInFile) {
		String resolvedInFile = FileUtils.getPath(inFile);
		String resolvedOutFile = FileUtils.getPath(outFile);
		// The working file's parent directory is passed to MATLAB as the original input directory.
		String resolvedOrigInFileDir = FileUtils.getPath(workingFile.getParentFile());
		// Optional files are passed as empty strings when absent.
		String resolvedInitScript = (setupScript == null) ? "" : FileUtils.getPath(setupScript);
		String resolvedOrigInFile = (origInFile == null) ? "" : FileUtils.getPath(origInFile);

		LOGGER.info("About to break links on model."
				+ "\n  inFile: '" + resolvedInFile + "'"
				+ "\n  outFile: '" + resolvedOutFile + "'"
				+ "\n  origInFileDir: '" + resolvedOrigInFileDir + "'"
				+ "\n  setupScriptPath: '" + resolvedInitScript + "'"
				+ "\n  setupScriptWorkingDirectoryPath: '" + resolvedOrigInFile + "'");
		
		try {
			// The directory is saved through sd_save_model_dir before sm_break_links runs.
			String sdEcho = formatFunctionCall("sd_save_model_dir", MatlabStrings.toMatlabPath(resolvedOrigInFileDir));
			engine.eval(sdEcho);

			String[] args = { MatlabStrings.toMatlabPath(resolvedInFile),
					MatlabStrings.toMatlabPath(resolvedOutFile),
					MatlabStrings.toMatlabPath(resolvedOrigInFileDir),
			        MatlabStrings.toMatlabPath(resolvedInitScript),
			        Boolean.toString(save),
			        MatlabStrings.toMatlabPath(resolvedOrigInFile) };

			engine.callFunction(ResponseFields.errorFields,
					"sm_break_links", args);

			checkResult(engine, "sm_break_links");

		} catch (MatlabEngineException2 ex) {
			// Every MATLAB failure is wrapped with the working file, so buildErrorStatus reports
			// it as an unable-to-break-links message.
			throw new ModelFileException(null, ex, workingFile);
		}

		LOGGER.info("Model with libraries inlined was saved to '" + resolvedOutFile + "'");
	}

	/**
	 * Returns true if the system is open.
	 */
	public static boolean isSystemOpen(MatlabEngine engine, String[] path, Charset charset) {
		return "on".equals(engine.getParam(ModelSimulinkUtil.toQuotedPath(path), "Open", charset));
	}

	/**
	 * Opens the system.
	 */
	public static void openSystems(MatlabEngine engine, String[] path, Charset charset) {
		openSystem(engine, ModelSimulinkUtil.toQuotedPath(path), charset);
	}
	
	/**
	 * Returns true if the given version is at least the version of SimFeature.MIN_VERSION_FEATURE
	 */
	public static boolean isAtLeastRelease(MatlabVersion matlabVersion) {
		return matlabVersion != null && (matlabVersion.compareTo(SimFeature.MIN_VERSION_FEATURE.getVersion()) >= 0);
	}

	/**
	 * Constructs a function call without putting quotes around the parameters.
	 */
	public static String formatFunctionCall(String function, String... params) {
		return function + "(" + String.join(",", params) + ")";
	}

	/**
	 * Loads a Simulink model.
	 */
	public static void loadModel(MatlabEngine engine, File file) {
		String modelPath = file.getParent();
		String model = FileUtils.removeExtension(file.getName());
		
		// Changes MATLAB's current directory to the model's folder before loading by bare name.
		// The directory stays changed after this returns.
		engine.changeDirectory(modelPath);
		engine.loadSystem(model);
		
		if (engine.isLocked(model)) {
			engine.unlock(model);
		}

		// Records the file's modification time on the loaded model.
		engine.setFileTime(model, -1, file.lastModified());
	}
	
	/**
	 * Returns the ancestry of a block in its model hierarchy
	 */
	public static EscapedPath getBlockAncestry(MatlabEngine engine, String blockHandle) {
		String tmpObj = "jaltalio_currObj";
		String tmpBlock = "jaltalio_name";

		LinkedList blocksEvalOrder = new LinkedList();

		// build the path of blocks to ascend the model hierarchy
		String currObjPath = blockHandle;
		engine.assignVariable(tmpObj, currObjPath);
		String currObjClass = engine.getClassName(tmpObj);

		// Loops until the class reads Simulink.Root. States and boxes give their label and other
		// objects their name, and each one is prepended so the path runs from root to block.
		while (!"Simulink.Root".equals(currObjClass)) {
			if (("Stateflow.Box".equals(currObjClass) || ("Stateflow.State".equals(currObjClass)))) {
				engine.evalAssign(tmpBlock, tmpObj + ".LabelString");

			} else {
				engine.evalAssign(tmpBlock, tmpObj + ".Name");
			}
			String name = engine.getVariable(tmpBlock);
			blocksEvalOrder.addFirst(name);

			// get parent
			engine.assign(tmpObj, tmpObj + ".getParent");
			currObjClass = engine.getClassName(tmpObj);
		}
		return new EscapedPath(blocksEvalOrder);
	}

	/**
	 * Highlights the given set of changes in the given model. 
	 */
	public static void hiliteDiffsInModel(File file, ComparisonContext2 compareContext, MatlabEngine engine, ProgressReporter progress) {
		ProgressCounter counter = new ProgressCounter(progress);
		ProgressMonitor2 monitor = new ProgressMonitorAdapter(counter);
		counter.setMessage(LocalizedMessages.formatMessage2(MessageKey.task_hilite_changes_in_model, file.getName()));
		monitor.setMaximum(compareContext.getNode().countNodes());
		
		// no highlighting for the Base model
		if (compareContext.getRole().equals(ModelTarget.Base)) {
			monitor.finish();
			return; 
		}
		
		boolean explicitBlockChange = false;
		
		// With the prefix preference off, every element is colored explicitly after the walk; with
		// it on, that happens only when the role's root peer is a container with no owner block.
		if (!(Boolean)SimDiffPreferences.getInstance().addPrefixToStateflowObjectsEnabled.getValue()) {
			explicitBlockChange = true;
			
		} else {
			// look up the peer element of the root node for the role being highlighted
			MergeNode2 ancestor = compareContext.getNode().getRoot();
			Element2 peerAncestor = (compareContext.getRole().equals(ModelTarget.Target)) ?
					      ancestor.getElement().getTargetPeer() : ancestor.getElement().getBasePeer();

			 if ((peerAncestor instanceof ModelNode)) {
				// color all elements only if the peer has no owner block
				 explicitBlockChange = (((ModelNode)peerAncestor).getParent() == null);
			 }
		}
		
		ModelHighlighter visitor = new ModelHighlighter(monitor, compareContext.getRole(), engine, explicitBlockChange, file);
		
		// undo previous highlighting
		try {
			// Earlier highlighting must be removed before the walk, and if that fails nothing is
			// colored.
			visitor.removeColors(file);
			
		} catch (MatlabEngineException2 ex) {
	    	LOGGER.error("Unable to set highlighting colors", ex);
    		UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_could_not_set_hilite_colors), 
    				LocalizedMessages.getMessage(ComponentMessages.error_title));
    		monitor.finish();
			return;
		}

		NodeWalker.walkNodes(compareContext.getNode().getRoot(), visitor);
		
		if (explicitBlockChange) {
			visitor.colorAllElements();
		}
		
		// report problems to the user
		if (visitor.hasErrors() || visitor.hasWarnings()) {
			UserMessage.warning(LocalizedMessages.getMessage(MessageKey.msg_dlg_hilite_problems), 
					LocalizedMessages.getMessage(MessageKey.title_dlg_hilite_problems),
					visitor.getErrors() + "\n" + visitor.getWarnings());
		}
	}

	/**
	 * Opens the model and highlights changes
	 */
	public static void openAndHighlight(MatlabEngine engine, File file, ComparisonContext2 peerNodes, ProgressReporter progress) {
		String model = MatlabStrings.nameOf(file);
		
		// open and highlight inputs
		boolean isOpen = engine.isSystemOpen(model);
		// Highlighting is only applied when this call loads the model. An already open model is
		// just unlocked and keeps its current colors.
		if (!isOpen) {
			// load the model
			LOGGER.info("'" + model + "' model is not open. Opening it now...");
			loadModel(engine, file);
			LOGGER.info("'" + model + "' model opened.");
			
	    	MatlabSession.ensurePathAdded();

	    	// highlight changes in the model
	    	if (peerNodes != null) {
	    		hiliteChangesInModel(file, peerNodes, engine, progress);
	    	}
		} else if (engine.isLocked(model)) {
			// unlock the model if needed
			engine.unlock(model);
		}
	}
	
	/**
	 * Hilites the changes for a model
	 */
	public static void hiliteChangesInModel(File file, ComparisonContext2 compareContext, MatlabEngine engine, ProgressReporter progress) {
		ProgressCounter counter = new ProgressCounter(progress);
		ProgressMonitor2 monitor = new ProgressMonitorAdapter(counter);
		counter.setMessage(LocalizedMessages.formatMessage2(MessageKey.task_hilite_changes_in_model, file.getName()));
		monitor.setMaximum(compareContext.getNode().countNodes());
		
		// no highlighting for the Base model
		if (compareContext.getRole().equals(ModelTarget.Base)) {
			monitor.finish();
			return; 
		}
		
		Highlighter visitor = new Highlighter(monitor, compareContext.getRole(), engine, true);

		// highlight base and target nodes
		try {
			// set the highlighting colors if they are not set yet
			if (!engine.hasVariable("simmerge_hiliting_colors_set")) {
				visitor.setHiliteColors();
			}
			
			if (compareContext.isIncludeDefaults()) {
				visitor.clearColors(file);
			}
		} catch (MatlabEngineException2 ex) {
	    	LOGGER.error("Unable to set highlighting colors", ex);
    		UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_could_not_set_hilite_colors), 
    				LocalizedMessages.getMessage(ComponentMessages.error_title));
    		monitor.finish();
			return;
		}

		// highlight changes
		NodeWalker.walkNodes(compareContext.getNode().getRoot(), visitor);
		// Records gathered during the walk are applied only here, so the walk must come first.
		visitor.flushRecords();
		
		// report problems to the user
		if (visitor.hasErrors() || visitor.hasWarnings()) {
			UserMessage.warning(LocalizedMessages.getMessage(MessageKey.msg_dlg_hilite_problems), 
					LocalizedMessages.getMessage(MessageKey.title_dlg_hilite_problems),
					visitor.getErrors() + "\n" + visitor.getWarnings());
		}
	}
}
