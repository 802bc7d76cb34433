package jaltalio;

import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Base implementation of an export job.
 */
public abstract class ExportJob extends ObservableTask {
    private static final Logger logger = Logger.getLogger(ExportJob.class);

    protected final File outputDir;
    protected final boolean overwrite;
    protected final ComparisonRunner modelSession;
    protected final ToolInstallation context;

    /**
     * Creates a new export job.
     *
     * @param context MATLAB installation to use with export job
     * @param modelSession merge session with diff information
     * @param outputDir save location for exported models
     * @param overwrite true if the export job can overwrite existing models
     */
    public ExportJob(ToolInstallation context,
                     ComparisonRunner modelSession,
                     File outputDir,
                     boolean overwrite) {
        this.context = context;
        this.modelSession = modelSession;
        this.outputDir = outputDir;
        this.overwrite = overwrite;
    }

    /**
     * Performs preparatory actions on the ouput directory.  Also, allows the
     * subclass to determine if it is ok to run the job with the current output
     * directory (e.g. the existence of other highlighted or exported models).
     *
     * @return true if the job can run with the current output directory; false
     *         if the job cannot run with the current output directory
     * @throws IOException if there is a problem with the output directory
     */
    @SneakyThrows
    private boolean checkOutputDir() {
        // A file at the output path is reported and the job is cancelled, not failed.
        if (outputDir.isFile()) {
            String len = LocalizedMessages.getMessage(MessageKey.export_hilited_models_err_selected_dir_is_file, outputDir.getAbsolutePath());
            String msg = len + "\n" +
                         LocalizedMessages.getMessage(MessageKey.export_hilited_models_err_select_directory);
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.export_hilited_models_err_select_directory),
                              LocalizedMessages.getMessage(MessageKey.tooltip_action_export_hilited_models),
                              msg,
                              false);
            return false;
        } else if (!outputDir.isDirectory()) {
            // snapshotListeners is called only when this job created the directory, not when it
            // already existed.
            if (outputDir.mkdirs()) {
                snapshotListeners();
            } else {     // Create of output directory failed
                UserMessage.error(LocalizedMessages.getMessage(MessageKey.tooltip_action_export_hilited_models),
                                  LocalizedMessages.getMessage(MessageKey.msg_missing_directory),
                                  LocalizedMessages.getMessage(MessageKey.export_hilited_models_err_unable_to_create_directory)
                                  + outputDir.getAbsolutePath());
                // The checked exception is rethrown without declaration through SneakyThrows and
                // escapes execute.
                throw new IOException("Unable to create output dir.  User may not have the necessary permissions.");
            }
        }

        // Runs both for a new directory and for an existing one.
        return checkExistingModels();
    }

    /**
     * Called after the output directory has been created.
     */
    protected abstract void snapshotListeners();

    /**
     * True if the export ran to its end without a failure.
     */
    public boolean isSuccessful() {
        return isCompleted() && getFailure() == null;
    }

    /**
     * Determines if it is ok to run the job given the files in the output
     * directory.
     *
     * @return true if it is ok to run the job; otherwise false
     */
    protected abstract boolean checkExistingModels();

    /**
     * Saves the highlighted models to the specified output directory.
     *
     * @param progress progress indicator
     */
    @Override
    @SneakyThrows
    protected void execute(ProgressReporter progress) {
        logger.debug("entered runJob");

        progress.setIncrement(100);

        // A refused output directory cancels the job before MATLAB is connected.
        if (!checkOutputDir()) {
            cancel();
            return;
        }

        File targetFile = modelSession.getConfig().getResultFile();
        File contributorFile = modelSession.getConfig().getCurrentRight();

        progress.setMessage( LocalizedMessages.getMessage(MessageKey.task_connecting_to_matlab) );
        MatlabEngine engine = MatlabSession.connect(context);

        progress.setValue2(10);

        if (shouldStop()) {
            return;
        }

        progress.setMessage( LocalizedMessages.getMessage(MessageKey.task_hilite_changes) );

        if (shouldStop()) {
            return;
        }

        // Open states are recorded before closing so each model can be put back in that state
        // after export.
        ModelOpenState leftState = engine.getModelState(targetFile);
        ModelOpenState rightState = engine.getModelState(contributorFile);
        // Open models are closed so that openAndHighlight reloads them from disk.
        if (leftState == ModelOpenState.OPEN_AND_SHOWN || leftState == ModelOpenState.LOADED)
            engine.closeModel( targetFile.getPath() );
        if (rightState == ModelOpenState.OPEN_AND_SHOWN || rightState == ModelOpenState.LOADED)
            engine.closeModel( contributorFile.getPath() );

        progress.setValue2(20);
        logger.debug("loading original models...");
        SimulinkModelUtil.openAndHighlight(engine, targetFile, null, progress);
        SimulinkModelUtil.openAndHighlight(engine, contributorFile, null, progress);

        ComparisonContext2 leftComparison = new ComparisonContext2(modelSession.getResult().getRoot(), ModelTarget.Target, true);
        long t0a = System.currentTimeMillis();
        // The target side fills progress 20 to 60 and the contributor side 60 to 100.
        File hilited = exportHighlightedModel(targetFile, leftState, ModelTarget.Target, outputDir, (String)SimDiffPreferences.getInstance().hilitedModelNameSuffix.getValue(), leftComparison, engine,
                                              new ScaledProgressListener(progress, 20, 60));
        long t1a = System.currentTimeMillis();
        logger.debug( String.format("colored target model in %dms and saved to %s", Long.valueOf(t1a - t0a), hilited.getPath()) );
        ComparisonContext2 rightComparison = new ComparisonContext2(modelSession.getResult().getRoot(), ModelTarget.Contributor, true);
        long t0b = System.currentTimeMillis();
        File hilitedRight = exportHighlightedModel(contributorFile, rightState, ModelTarget.Contributor, outputDir, (String)SimDiffPreferences.getInstance().hilitedModelNameSuffix.getValue(), rightComparison, engine,
                                                   new ScaledProgressListener(progress, 60, 100));
        long t1b = System.currentTimeMillis();
        logger.debug( String.format("colored contributor model in %dms and saved to %s", Long.valueOf(t1b - t0b), hilitedRight.getPath()) );
        progress.setValue2(100);
    }

    @SneakyThrows
    private File exportHighlightedModel(File source,
                                        ModelOpenState state,
                                        ModelTarget modelTarget,
                                        File outputDir,
                                        String suffix,
                                        ComparisonContext2 comparison,
                                        MatlabEngine engine,
                                        ProgressReporter progress)
    {
        // compute the location for the export and restore the model afterwards
        if (outputDir == null) {
            // A null output directory means the copy is saved next to the source model.
            outputDir = source.getParentFile();
        }
        ModelFileNamer namer = new ModelFileNamer(source);
        String modelBaseName = namer.getBaseName();
        try {
            // highlight a copy in a temporary directory first
            File tempSavedDir = new File(SimMergeUtils.initTempDir(), "exportHilitedModels");
            if (!tempSavedDir.isDirectory()) {
                if ( !tempSavedDir.mkdirs() )
                    throw new IOException("Unable to create temp dir for exporting highlighted models.");
            }
            File hilitedTempFile = namer.resolveIn(tempSavedDir);
            // The base name first points at a temporary copy, so highlighting never writes to the
            // original model file.
            engine.registerModel(modelBaseName, hilitedTempFile.getPath());
            SimulinkModelUtil.hiliteDiffsInModel(hilitedTempFile, comparison, engine, progress);
            // register the model under its final name in the output directory
            File hilitedFile = namer.resolveWithSuffix(outputDir, suffix);
            // The same base name is then pointed at the suffixed file in the output directory
            // before closing it.
            engine.registerModel(modelBaseName, hilitedFile.getPath());
            engine.closeModel(FileNameInfo.of(hilitedFile).getBaseName());
            return hilitedFile;
        } finally {
	        // Runs even if highlighting fails, so the source model comes back in its earlier
	        // state.
	        if (state == ModelOpenState.OPEN_AND_SHOWN) {
	            // Reopening in a frame needs a parent window, so only interactive jobs do it; a
	            // command-line job leaves the model closed.
	            if (this instanceof InteractiveExportJob) {
	                InteractiveExportJob job = (InteractiveExportJob)this;
	                FrameModelOpener opener = new FrameModelOpener(job.parentWindow);
	                opener.openModel(source, modelTarget);
	            }
	        } else if (state == ModelOpenState.LOADED) {
	            if ( SimDiffPreferences.getInstance().colorHiliteModels.getValue().booleanValue() ) { // Color highlighting is enabled so replace with highlighted version
	                SimulinkModelUtil.openAndHighlight(engine, source, comparison, progress);
	            } else { // Restore the original model
	                engine.restoreModel( source.getPath() );
	            }
	        }
        }
    }
}
