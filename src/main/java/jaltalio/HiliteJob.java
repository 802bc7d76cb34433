package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Switches the change highlighting of the two compared models in MATLAB on or off. Only models
 * that MATLAB has open are colored; the others get their colors when they are opened.
 */
public class HiliteJob extends ObservableTask {
    private static final Logger logger = Logger.getLogger(HiliteJob.class);

    private final DiffReporter result;
    private final File targetFile;
    private final File contributorFile;
    private final ToolInstallation matlab;
    private final boolean hilite;

    /**
     * @param result the comparison whose changes are shown
     * @param targetFile the model of the target side
     * @param contributorFile the model of the contributor side
     * @param matlab the MATLAB installation the models are open in
     * @param hilite true to color the changes, false to remove the colors
     */
    public HiliteJob(DiffReporter result, File targetFile, File contributorFile, ToolInstallation matlab,
            boolean hilite) {
        this.result = result;
        this.targetFile = targetFile;
        this.contributorFile = contributorFile;
        this.matlab = matlab;
        this.hilite = hilite;
    }

    @Override
    protected void execute(ProgressReporter progress) {
        // The work is split into two halves of the progress range: the target model reports into 0
        // to 50 and the contributor model into 50 to 100.
        progress.setIncrement(100);
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_connecting_to_matlab));
        MatlabEngine engine = MatlabSession.connect(matlab);
        // Cancellation is checked after connecting and again between the two models. A stop
        // therefore leaves at most the target side done, and the bar is never set to 100.
        if (shouldStop()) {
            return;
        }
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_hilite_changes));
        apply(engine, targetFile, ModelTarget.Target, new ScaledProgressListener(progress, 0, 50));
        if (shouldStop()) {
            return;
        }
        apply(engine, contributorFile, ModelTarget.Contributor, new ScaledProgressListener(progress, 50, 100));
        // The bar is completed even when one or both models were skipped as not open.
        progress.setValue2(100);
    }

    private void apply(MatlabEngine engine, File file, ModelTarget side, ProgressReporter progress) {
        // A null file and a model MATLAB has not open are both skipped, and only a debug line is
        // logged.
        if (file == null || !engine.isSystemOpen(MatlabStrings.nameOf(file))) {
            logger.debug("Model not open in MATLAB, not (un)highlighted: " + file);
            return;
        }
        if (hilite) {
            SimulinkModelUtil.hiliteChangesInModel(file, new ComparisonContext2(result.getRoot(), side, true),
                    engine, progress);
        } else {
            // Clearing reports to the default monitor, not to the given progress, so the bar does
            // not move while colours are removed.
            new Highlighter(ProgressMonitor2.DEFAULT, side, engine, false).clearColors(file);
        }
    }
}
