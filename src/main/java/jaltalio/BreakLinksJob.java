package jaltalio;

import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.ScriptSetupFiles;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Breaks the library links of the compared models in MATLAB (-breakLinks): each model is saved with
 * its linked blocks inlined to a copy in the temporary folder, after its break-links setup script
 * has run, and the comparison goes on with the copies.
 */
public class BreakLinksJob extends ObservableTask {
	private static final Logger LOGGER = Logger.getLogger(BreakLinksJob.class);

	private final ComparisonRunner runner;
	private final ToolInstallation installation;

	public BreakLinksJob(ComparisonRunner runner, ToolInstallation installation) {
		this.runner = runner;
		this.installation = installation;
	}

	@Override
	protected void execute(ProgressReporter progress) {
		// Four steps: connecting, then base, target and contributor. The base step still advances
		// in two-way mode, where it is skipped.
		progress.setTotal(4.0);
		progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_connecting_to_matlab));
		MatlabEngine engine = MatlabSession.connect(installation);
		progress.advance(1.0);

		MergeFileSet files = runner.getConfig();
		ItemTriple setupScripts = runner.getConversionJob();
		progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_breaking_links));
		// Stays null in two-way mode, and that null is passed on to setCurrentFiles.
		File base = null;
		if (runner.getMode().isThreeWay()) {
			base = breakLinks(engine, files.getCurrentBase(), setupScripts.getFirst(), ModelTarget.Base);
		}
		progress.advance(1.0);
		if (shouldStop()) {
			return;
		}
		File left = breakLinks(engine, files.getCurrentLeft(), setupScripts.getSecond(), ModelTarget.Target);
		progress.advance(1.0);
		if (shouldStop()) {
			return;
		}
		File right = breakLinks(engine, files.getCurrentRight(), setupScripts.getThird(), ModelTarget.Contributor);
		progress.advance(1.0);
		// Reached only when no stop was requested. A stop leaves the current files as they were.
		files.setCurrentFiles(base, left, right);
	}

	/**
	 * Saves a copy of the model with its links broken and returns the copy.
	 */
	private File breakLinks(MatlabEngine engine, File model, ItemRef setupScript, ModelTarget target) {
		// Each side gets its own folder, so copies of models with the same name do not overwrite
		// each other.
		File outDir = new File(SimMergeUtils.initTempDir(), "breakLinks" + File.separator + target);
		outDir.mkdirs();
		File outFile = new File(outDir, model.getName());
		File setupFile = ScriptSetupFiles.resolveSetupFile(setupScript, model, target);
		LOGGER.info("Breaking links of " + target + " model '" + model + "'");
		SimulinkModelUtil.breakLinks(engine, model, model, outFile, setupFile, true, model);
		return outFile;
	}
}
