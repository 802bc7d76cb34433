package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Class for opening models in MATLAB on a background job.
 */
public abstract class ModelOpener {

    private static final Logger log = Logger.getLogger(ModelOpener.class);

    public abstract JFrame getFrame();

    public abstract MergeTreeSpec createSession(File file, ModelTarget target);

    protected abstract ToolInstallation getInstallation(File file, Window parent);

    /**
     * Open model on a separate thread, handle errors.
     * @param file file to open
     * @param target target model
     */
    public void openModel(File file, ModelTarget target) {
        // Computed before the existence check so it can be passed to getInstallation.
        Window parent = SwingUtilities.getWindowAncestor(getFrame());
        // Check if file exists
        if (!FileUtil.exists(file)) {
            UserMessage.error(LocalizedMessages.getMessage(ComponentMessages.file_not_found) + ": " + FileUtil.getPath(file), LocalizedMessages.getMessage(ComponentMessages.file_not_found));
            return;
        }

        ToolInstallation inst = null;
        try {
            inst = getInstallation(file, parent);
        } catch (Exception ex) {
            log.error("Unable to open model", ex);
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_unable_to_open_model), LocalizedMessages.getMessage(MessageKey.title_unable_to_open_model));
        }

        // Check no MATLAB installation found
        if (inst == null) {
            log.info("No MATLAB installation was found while trying to open model.");
            return;
        }

        // Create merge tree spec (document)
        MergeTreeSpec msp = createSession(file, target);

        OpenModelJob job = new OpenModelJob(file, inst, getFrame(), target, msp);

        // The thread is started only after the dialog is fully set up, so job events cannot arrive
        // before the handler and task are set.
        Thread thread = new Thread(job);

        // Open modal progress dialog to notify user.
        ProgressDialog dlg = new ProgressDialog(getFrame(), LocalizedMessages.getMessage(MessageKey.job_activity_opening_model), true);
        // Report a failure of the job to the user.
        ErrorDialogHandler h = new OpenModelErrorJob(this, dlg, "Open model");
        dlg.setController(h);
        dlg.getController().setCloseOnComplete(true);
        dlg.setTask(job);
        IconLoader.applyIcon(dlg);
        thread.start();
        // The dialog is modal, so this call blocks until the job completes and closes it.
        dlg.setVisible(true);
    }

}
