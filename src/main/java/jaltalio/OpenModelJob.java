/*
 * Background task that connects to a MATLAB session, checks whether the file is already open, asks
 * MATLAB to open the model and then sets its window position from stored preferences. Progress
 * goes from 0 to 40 during the connection and from 40 to 100 through a scaled listener during the
 * open. shouldStop is checked between stages, so a stop request ends the job before the next
 * stage.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Model opening background job. Progress is reported to the listener.
 */
public class OpenModelJob extends ObservableTask {

    private static final Logger log = Logger.getLogger(OpenModelJob.class);

    private final ToolInstallation model;
    private final JFrame frame;
    private final ModelTarget target;
    private final File file;
    private final MergeTreeSpec result;

    public OpenModelJob(File file, ToolInstallation model, JFrame dialog, ModelTarget target, MergeTreeSpec result) {
        this.file = file;
        this.model = model;
        this.frame = dialog;
        this.target = target;
        this.result = result;
    }

    @Override
    protected void execute(ProgressReporter listener) {
        listener.setIncrement(100d);
        listener.setValue2(0d);
        log.info("Calling MatlabInterface to show Model...");
        listener.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_opening_matlab));

        // Reconnect to MATLAB instance
        MatlabEngine engine = MatlabSession.connect(model);

        listener.setValue2(40d);
        if (shouldStop()) {
            return;
        }

        // Check if model already open in MATLAB
        if (MergeUtils.warnIfFileAlreadyOpen(file, engine, frame)) {
            listener.setValue2(100d);
            return;
        }

        // The 40 and 100 arguments give the range the open step reports into, continuing from the
        // 40 already reached after connecting.
        ScaledProgressListener scaled = new ScaledProgressListener(listener, LocalizedMessages.getMessage(MessageKey.job_activity_opening_model), 40d, 100d);

        // Tell MATLAB to open the model
        ModelWindowAction spa = new ModelWindowAction(result);
        spa.setEngine(engine);
        spa.applyElement(scaled);

        if (shouldStop()) {
            return;
        }

        // use simulink preferences
        switch (target) {
            case Target:
                WindowLayout tl = new WindowLayout(frame.getGraphicsConfiguration());
                spa.setWindowPosition(SimDiffPreferences.getInstance().getTargetWindowPosition(tl));
                break;
            case Contributor:
                WindowLayout cl = new WindowLayout(frame.getGraphicsConfiguration());
                spa.setWindowPosition(SimDiffPreferences.getInstance().getContribWindowPosition(cl));
                break;
        }

        // Done
        listener.setValue2(100d);
        if (shouldStop()) {
            return;
        }
    }
}
