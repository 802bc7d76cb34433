package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Converts the compared models whose Simulink version differs from the chosen MATLAB to that
 * version: MATLAB loads each and saves it as a copy in the temporary folder, and the comparison
 * goes on with the copies.
 */
public class ConvertModelsJob extends ObservableTask {
	private static final Logger LOGGER = Logger.getLogger(ConvertModelsJob.class);

	private final ToolInstallation installation;
	private final MergeFileSet files;
	private final boolean threeWay;
	private final boolean convertBase;
	private final boolean convertTarget;
	private final boolean convertContributor;

	public ConvertModelsJob(ToolInstallation installation, MergeFileSet files, boolean threeWay,
			boolean convertBase, boolean convertTarget, boolean convertContributor) {
		this.installation = installation;
		this.files = files;
		this.threeWay = threeWay;
		this.convertBase = convertBase;
		this.convertTarget = convertTarget;
		this.convertContributor = convertContributor;
	}

	@Override
	protected void execute(ProgressReporter progress) {
		// There are four units: connect, then base, target and contributor. Each advances one unit
		// whether or not its model is converted, so the total reaches 4 unless the job stops
		// early.
		progress.setTotal(4.0);
		progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_connecting_to_matlab));
		MatlabEngine engine = MatlabSession.connect(installation);
		progress.advance(1.0);
		// The base is converted only in a three-way comparison.
		File base = (threeWay && convertBase) ? convert(engine, files.getCurrentBase(), ModelTarget.Base) : null;
		progress.advance(1.0);
		// Stopping here leaves the file set unchanged, and any copy already written stays in the
		// temporary folder.
		if (shouldStop()) {
			return;
		}
		File target = convertTarget ? convert(engine, files.getCurrentLeft(), ModelTarget.Target) : null;
		progress.advance(1.0);
		if (shouldStop()) {
			return;
		}
		File contributor = convertContributor ? convert(engine, files.getCurrentRight(), ModelTarget.Contributor) : null;
		progress.advance(1.0);
		// Null is passed for each model that was not converted.
		files.setCurrentFiles(base, target, contributor);
	}

	/**
	 * Saves the model in the format of the connected MATLAB and returns the copy.
	 */
	private File convert(MatlabEngine engine, File model, ModelTarget target) {
		// Each ModelTarget value gets its own folder, so models with the same file name do not
		// overwrite one another. The result of mkdirs is not checked.
		File outDir = new File(SimMergeUtils.initTempDir(), "convert" + File.separator + target);
		outDir.mkdirs();
		File outFile = new File(outDir, model.getName());
		String name = MatlabStrings.getFileBaseName(model);
		LOGGER.info("Converting " + target + " model '" + model + "' to '" + outFile + "'");
		engine.loadSystem(model.getPath());
		engine.saveSystemAs(name, outFile.getPath());
		engine.closeModel(name, 0);
		return outFile;
	}
}
