package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.ScriptSetupFiles;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tool for extracting and comparing workspace variables from two or three
 * models.
 */
public class WorkspaceDiffer
{
	private static final Logger log = Logger.getLogger(WorkspaceDiffer.class);
	
	private final DiffInput base;
	private final DiffInput target;
	private final DiffInput contributor;
	private final ToolInstallationProvider context;
	/**
	 * Both result lists stay empty if run fails or has not been called.
	 */
	private List workspaceResults = Collections.emptyList();
	private List modelResults = Collections.emptyList();
	/*
	 * When false, only the workspace variables are diffed.
	 */
	private boolean modelEnabled = true;
	
	/**
	 * Creates a new WorkspaceDiffer that will diff the given two or three models.
	 * 
	 * @param context
	 *            The context where the MATLAB session will start.
	 * @param base
	 *            The inputs for the base model, or null if there is no base.
	 * @param target
	 *            The inputs for the target model.
	 * @param contributor
	 *            the inputs for the contributor model.
	 */
	public WorkspaceDiffer(ToolInstallationProvider context, DiffInput base,
	    DiffInput target, DiffInput contributor)
	{
		this.context = context;
		this.base = base;
		this.target = target;
		this.contributor = contributor;
	}
	
	public void setModelEnabled(boolean flag)
	{
		this.modelEnabled = flag;
	}
	
	/**
	 * Extracts the workspace variables from each model and diffs those, so
	 * we have a workspace-to-workspace diff.
	 * 
	 * If model resources are enabled, the Simulink model resources are then
	 * extracted from each model and diffed the same way.
	 */
	public void run()
	{
		// Extract the workspace variables
		try {
			// Any failure below is logged and reported to the user. Results from earlier steps are
			// kept, but temp files from the failed step are not deleted.
			MatlabEngine session = MatlabSession.connect(context.getInstallation());
			File baseModelFile = isBaseAbsent() ? null
			    : ScriptSetupFiles.resolveSetupFile(base.getModel(),
			        base.getFile(), ModelTarget.Base);
			File targetModelFile =
			    ScriptSetupFiles.resolveSetupFile(target.getModel(), target.getFile(),
			        ModelTarget.Target);
			File contributorModelFile =
			    ScriptSetupFiles.resolveSetupFile(contributor.getModel(),
			        contributor.getFile(), ModelTarget.Contributor);
			String baseSaveDirCommand = isBaseAbsent() ? null
			    : SimulinkModelUtil.formatFunctionCall("sd_save_model_dir",
			        toMatlabPath(base.getSaveFile()));
			String targetSaveDirCommand =
			    SimulinkModelUtil.formatFunctionCall("sd_save_model_dir",
			        toMatlabPath(target.getSaveFile()));
			String contributorSaveDirCommand =
			    SimulinkModelUtil.formatFunctionCall("sd_save_model_dir",
			        toMatlabPath(contributor.getSaveFile()));
			// Start with workspace variables.
			File baseWorkspaceFile = null;
			File targetWorkspaceFile = null;
			File contributorWorkspaceFile = null;
			if (!isBaseAbsent()) {
				// The save directory is set before each dump, so each dump runs against its own
				// model's directory.
				session.evaluate(baseSaveDirCommand);
				baseWorkspaceFile = dumpWorkspace(session, base.getFile(), baseModelFile, false);
			}
			session.evaluate(targetSaveDirCommand);
			targetWorkspaceFile =
			    dumpWorkspace(session, target.getFile(), targetModelFile, false);
			session.evaluate(contributorSaveDirCommand);
			contributorWorkspaceFile =
			    dumpWorkspace(session, contributor.getFile(), contributorModelFile, false);
			// Run matDiff
			File workspaceResultsFile = File.createTempFile("WSDiff_baseWS", ".xml");
			// A null base file becomes an empty path string, which puts sd_matDiff into two-way
			// mode.
			runMatDiff(session, workspaceResultsFile, baseWorkspaceFile,
			    targetWorkspaceFile, contributorWorkspaceFile, false);
			// Get the results
			workspaceResults = parseResults(workspaceResultsFile);
			// Clean up temporary files.
			if (baseWorkspaceFile != null)
				baseWorkspaceFile.delete();
			targetWorkspaceFile.delete();
			contributorWorkspaceFile.delete();
			workspaceResultsFile.delete();
			if (modelEnabled) {
				// Now extract Simulink model resources, if enabled.
				File baseWsdiffModelFile = null, targetWsdiffModelFile = null, contributorWsdiffModelFile = null;
				if (!isBaseAbsent()) {
					session.evaluate(baseSaveDirCommand);
					baseWsdiffModelFile =
					    dumpWorkspace(session, base.getFile(), baseModelFile, true);
				}
				session.evaluate(targetSaveDirCommand);
				targetWsdiffModelFile =
				    dumpWorkspace(session, target.getFile(), targetModelFile, true);
				session.evaluate(contributorSaveDirCommand);
				contributorWsdiffModelFile =
				    dumpWorkspace(session, contributor.getFile(), contributorModelFile, true);
				File modelResultsFile = File.createTempFile("WSDiff_modelWS", ".xml");
				runMatDiff(session, modelResultsFile, baseWsdiffModelFile,
				    targetWsdiffModelFile, contributorWsdiffModelFile, false);
				this.modelResults = parseResults(modelResultsFile);
				// Delete temporary model extraction files.
				if (baseWsdiffModelFile != null)
					baseWsdiffModelFile.delete();
				targetWsdiffModelFile.delete();
				contributorWsdiffModelFile.delete();
				modelResultsFile.delete();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			UserMessage.error(LocalizedMessages.getMessage(MessageKey.workspacediff_matlab_error));
		}
	}
	
	/**
	 * Runs sd_dumpWorkspace on the given model file and returns the resulting
	 * workspace file path.
	 * 
	 * @param session
	 *            The current MATLAB session.
	 * @param modelFile
	 *            The model file from which to extract the workspace.
	 * @param workspaceFileResolver
	 *            The resolved setup file for the model.
	 * @param modelResources
	 *            If true, extract Simulink model resources instead of
	 *            workspace variables.
	 * @return The file reported by sd_dumpWorkspace.
	 */
	private File dumpWorkspace(MatlabEngine session, File modelFile,
	    File workspaceFileResolver, boolean modelResources)
	{
		String functionName = "sd_dumpWorkspace";
		String[] outputVariables =
		{ "sd_result", "sd_errorMsg" };
		String[] params =
		{ toMatlabPath(modelFile), toMatlabPath(workspaceFileResolver),
		  Boolean.toString(modelResources) };
		session.callFunction(outputVariables, functionName, params);
		String resultVar = session.getStringVariable(outputVariables[0]);
		String errorMsgVar = session.getStringVariable(outputVariables[1]);
		// An error is signalled by a non-empty message, not by an exception, so the check is
		// required.
		if (!errorMsgVar.isEmpty()) {
			String command =
			    SimulinkModelUtil.formatFunctionCall(functionName, params);
			throw new MatlabCallException(command, resultVar, errorMsgVar);
		}
		// The result path comes from MATLAB and is deleted by the caller after parsing.
		return new File(resultVar);
	}
	
	/**
	 * Runs sd_matDiff on the given three workspace files.
	 * 
	 * @param session
	 *            The current MATLAB session.
	 * @param resultFile
	 *            The file where results will be written.
	 * @param baseFile
	 *            The base or original workspace file.
	 * @param targetFile
	 *            The target or "other" workspace file.
	 * @param contributorFile
	 *            The contributor or "other" workspace file.
	 * @param resolveTwoWayConflict
	 *            Flag passed on to sd_matDiff.
	 */
	private void runMatDiff(MatlabEngine session, File resultFile,
	    File baseFile, File targetFile, File contributorFile,
	    boolean resolveTwoWayConflict)
	{
		String functionName = "sd_matDiff";
		String[] outputVariables =
		{ "sd_errorMsg", "sd_warnMsg" };
		
		String[] params =
		{ toMatlabPath(resultFile), toMatlabPath(baseFile), toMatlabPath(targetFile),
		  toMatlabPath(contributorFile), Boolean.toString(resolveTwoWayConflict),
		  MatlabStrings.getSetting("protection_key") };
		session.callFunction(outputVariables, functionName, params);
		// Warnings are only logged; only a non-empty error message aborts the call.
		String warnMsg = session.getStringVariable(outputVariables[1]);
		if (!warnMsg.isEmpty()) {
			String command =
			    SimulinkModelUtil.formatFunctionCall(functionName, params);
			MatlabWarning warn = new MatlabWarning(command, null, warnMsg);
			log.warn("Warning in matdiff while comparing workspaces", warn);
		}
		String errorMsg = session.getStringVariable(outputVariables[0]);
		if (!errorMsg.isEmpty()) {
			String command =
			    SimulinkModelUtil.formatFunctionCall(functionName, params);
			throw new MatlabCallException(command, null, errorMsg);
		}
	}
	
	/**
	 * Converts the given file to a MATLAB string.
	 * 
	 * @param file
	 *            The file to convert.
	 * @return The MATLAB string for the file's path, or for the empty string if
	 *         file is null.
	 */
	private String toMatlabPath(File file)
	{
		// A null file becomes the MATLAB string for "", which represents an absent base.
		String localPath = file == null ? "" : FileUtil.getLocalPath(file);
		return MatlabStrings.toMatlabString(localPath);
	}
	
	private List parseResults(File xmlFile)
	    throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and DTDs are not needed to read the results
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(xmlFile);
		NodeList children = doc.getDocumentElement().getChildNodes();
		List results = new ArrayList<>();
		// Add every element child of the document as a node
		for (int i = 0; i < children.getLength(); ++i) {
			Node childNode = children.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// Records are parsed as two-way when the base is absent, so the b* status
				// attributes are not read.
				DiffRecord diff = DiffRecord.parse((Element) childNode, isBaseAbsent());
				results.add(diff);
			}
		}
		return results;
	}
	
	private boolean isBaseAbsent()
	{
		return base == null;
	}
	
	public List getWorkspaceResults()
	{
		return workspaceResults;
	}
	
	public List getModelResults()
	{
		return modelResults;
	}
}
