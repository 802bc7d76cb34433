/*
 * Runs report generation as a job. It builds a ComparisonContext from the merge window's file set
 * and the session state, and scales the job's progress reporter so that report progress covers
 * part of the overall range. Both are then handed to ReportWriter, which writes the file given to
 * the constructor.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * The job that generates the xml report.
 */
public class ReportGenerationTask extends AbstractJob {
    public ReportGenerationTask(MergeWindow caller, File modelFile, ReportOptions context, boolean background) {
        super(caller, modelFile, context, background);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void execute(ProgressReporter progress) {
        progress.setIncrement(100d);
        SessionState session = SessionState.getInstance();
        // The constructor is positional: files are passed as target, contributor, base, result,
        // but labels are passed as base, target, contributor, result, so swapping two arguments of
        // the same type still compiles.
        ComparisonContext modelInfo =
                new ComparisonContext(null,
                        window.getMergeOptions(),
                        window.getFileSet().getTargetFile(),
                        window.getFileSet().getContributorFile(),
                        window.getFileSet().getBaseFile(),
                        window.getFileSet().getResultFile(),
                        window.getFileSet().getBaseLabel(),
                        window.getFileSet().getTargetLabel(),
                        window.getFileSet().getContributorLabel(),
                        window.getFileSet().getResultLabel(),
                        session.isLocked(),
                        session.isBusy(),
                        session.isClosed(),
                        session.getTargetTree(),
                        session.getContributorTree(),
                        session.getBaseTree(),
                        session.getTargetVersion(),
                        session.getContributorVersion(),
                        session.getBaseVersion(),
                        session.getStartTime(),
                        window.getResult());
        // The values 30.0 and 95.0 are the bounds given to the scaled listener that wraps the
        // parent progress reporter.
        ScaledProgressListener subProgress = new ScaledProgressListener(progress,
                LocalizedMessages.getMessage(MessageKey.action_generate_report)
                , 30.0, 95.0);
        // The counter and adapter turn the scaled listener into the ProgressMonitor2 that every
        // report section receives.
        ProgressCounter subProgressCounter = new ProgressCounter(subProgress);
        ProgressMonitorAdapter monitor = new ProgressMonitorAdapter(subProgressCounter);
        ReportWriter reportWriter = new ReportWriter(modelInfo, context, monitor);
        // Writing runs synchronously on this thread; an I/O failure propagates out of
        // generateReport unchecked, so the final progress update is skipped.
        reportWriter.generateReport(modelFile);

        // Progress is set to 100 only after the file has been written.
        progress.setValue(100d);
        if (shouldStop())
            return;
    }

}
