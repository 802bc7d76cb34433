/*
 * Connects to MATLAB through the window's session, then has an ElementFlasher show the element on
 * the chosen side. Progress runs on a 0 to 100 scale: connecting fills the first 40 and the
 * display, through a scaled listener, fills 40 to 100.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Shows an element of the comparison in its model in MATLAB, on the target or contributor side.
 */
public class DisplayElementJob extends ObservableTask {

    private final MergeWindow window;
    private final MergeNode2 element;
    private final ModelTarget side;

    public DisplayElementJob(MergeWindow window, MergeNode2 element, ModelTarget side) {
        this.window = window;
        this.element = element;
        this.side = side;
    }

    @Override
    protected void execute(ProgressReporter progress) {
        progress.setIncrement(100.0);
        progress.setValue2(0.0);
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_opening_matlab));
        MatlabEngine engine = MatlabSession.connect(window.getMatlabSession());
        progress.setValue2(40.0);
        // A stop requested while connecting ends the job before anything is displayed.
        if (shouldStop()) {
            return;
        }
        // Maps the flasher's own progress onto the range 40 to 100, so its halfway point shows as
        // 70.
        ScaledProgressListener display = new ScaledProgressListener(progress,
                LocalizedMessages.getMessage(MessageKey.job_activity_displaying_element), 40.0, 100.0);
        new ElementFlasher(window.getGraphicsConfiguration(), engine, display).flash(element, side, false);
        progress.setValue2(100.0);
    }
}
