package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.DesktopUtil;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * An action that exports hilighted models to the selected destination directory.
 */
public class ExportHilitedModelsAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(ExportHilitedModelsAction.class);

    private final MergeWindow view;

    /**
     * Creates an action that exports the model files of the given view hilighted in a predefined color.
     * 
     * @param mergeWindow
     *            The result view that holds the merge result.
     */
    public ExportHilitedModelsAction(MergeWindow mergeWindow) {
        super(LocalizedMessages.getMessage(MessageKey.action_export_hilited_models));

        view = mergeWindow;
        // Ctrl+M triggers the export, and M is the menu mnemonic.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_M);
        putValue(LARGE_ICON_KEY, IconLoader.load("export-highlighted-models_24.png"));
        putValue(SMALL_ICON, IconLoader.load("export-highlighted-models.png"));
        putValue(SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_action_export_hilited_models));

        setEnabled(true);
    }

    /**
     * Exports the selected model files hilighted.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // first, check for dirty state and prompt user to synchronize if applicable
        boolean jobAlreadyDone = false;
        SessionState state = SessionState.getInstance();
        // Unsaved changes, or an ancestor or base model open in MATLAB, require a synchronization
        // before the export can run.
        if (state.isDirty() || isSystemOpen()) {
            int response = JOptionPane.showConfirmDialog(view, LocalizedMessages.getMessage(MessageKey.export_hilited_models_sync_dlg_msg),
                    LocalizedMessages.getMessage(MessageKey.export_hilited_models_sync_dlg_title), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Anything other than Yes, including closing the dialog, cancels the export.
            if (response != JOptionPane.YES_OPTION) {
                // Cancelled synchronization prompt, so the export is
                // cancelled too
                return;
            }
            // synchronize files prior to the export
            try {
                // A true result means the merge ran. This is passed to the job so it does not
                // synchronize again.
                // synchronize() throws SynchronizeException without declaring it
                if (false) {
                    throw (SynchronizeException) null;
                }
                jobAlreadyDone = view.mergeAllAction.synchronize();
                if (!jobAlreadyDone) {
                    // user cancelled the job, so there is no export
                    logger.info("Synchronization cancelled, so highlighted model generation was cancelled too.");
                    return;
                }
            } catch (SynchronizeException se) {
                logger.error("Unable to synchronize model files", se);
                Throwable cause = se.getCause();
                // MATLAB engine failures get a detailed status message. Other causes get a generic
                // synchronize error.
                if (cause instanceof MatlabEngineException2) {
                    UserMessage.show(MatlabSession.buildErrorStatus((MatlabEngineException2) cause));
                } else {
                    UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_unable_to_synchronize));
                }
                return;
            }
        }

        // prompting for output directory
        File mergeOutputDir = view.getFileSet().getOutputFile().getParentFile();
        // The chooser starts in the folder of the merge output file.
        JFileChooser chooser = new JFileChooser(mergeOutputDir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(new DirectoryFileFilter(this));
        int returnVal = chooser.showSaveDialog(view);
        File outputDir = chooser.getSelectedFile();
        // The selected file is read before the return code is checked, but it is used only when
        // the dialog was approved.
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            logger.warn("User clicked 'Cancel' or selected an existing *file* when a directory was expected.  Canceling 'Export Highlighted Models' operation.");
            return;
        }
        if (outputDir == null) {
            logger.error("ExportHilitedModels outputDir is null; canceling operation.");
            return;
        }
        ToolInstallation matlab = view.getMatlabSession();

        // If no matlab session configured, we cannot hilite models
        if (matlab == null) {
            logger.info("No compatible MATLAB installation is configured; unable to export highlighted models.");
            return;
        }
        logger.info("Exporting highlighted models...");
        // The job and the dialog both start only after a directory is chosen and MATLAB is
        // configured.
        InteractiveExportJob job = new InteractiveExportJob(matlab, view, outputDir, jobAlreadyDone);
        Thread modelExportThread = new Thread(job);
        final ProgressDialog progDialog = new ProgressDialog(view, LocalizedMessages.getMessage(MessageKey.title_export_hilited_model_progress), true);
        progDialog.setController(new ExportErrorHandler(this, progDialog, "Highlighting Models"));
        progDialog.getController().setCloseOnComplete(true);
        progDialog.getController().setCloseOnCancel(true);
        progDialog.setTask(job);
        IconLoader.center(progDialog);
        // The thread starts before the modal dialog is shown, and setVisible returns only once the
        // dialog closes.
        modelExportThread.start();
        progDialog.setVisible(true);
        // The folder opens only on success. On cancel or failure it stays closed.
        if (job.isCompleted()) {
            logger.info("Highlighted models exported to: " + FileUtil.getPath(outputDir));
            DesktopUtil.openDirectory(outputDir);
        }
    }

    /**
     * Checks whether either the ancestor or the base model is loaded and open in MATLAB.
     */
    private boolean isSystemOpen() {
        if (MatlabSession.isConnected()) {
            MatlabEngine engine = MatlabSession.getInterface();
            SessionState state = SessionState.getInstance();
            String ancestorFile = MatlabStrings.normalize(state.getAncestorFile());
            String baseFile = MatlabStrings.normalize(state.getBaseFile());
            try {
                // This is true if either model is both loaded and open. An engine error counts as
                // not open.
                return engine.isLoaded(ancestorFile) && engine.isOpen(ancestorFile) || engine.isLoaded(baseFile) && engine.isOpen(baseFile);
            } catch (MatlabEngineException2 ex) {
                logger.error("Unable to check whether system was open", ex);
                return false;
            }
        }
        return false;
    }
}
