/*
 * Runs the diff report workflow. The report dialog collects options and a target file, which are
 * saved to user preferences; an existing file needs confirmation to overwrite, and the R2006b
 * option can be dropped when the configured MATLAB fails the release check. If the session is
 * dirty or a model is open in MATLAB and the options ask for it, the models are synchronized
 * first, and the report job is told whether that merge already ran. The HTML or XML job then runs
 * on a worker thread under a progress dialog, and a completed report is opened.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.module.util.DesktopUtil;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Action that triggers the generation of an HTML or XML diff report.
 */
public class GenerateReportAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(GenerateReportAction.class);
    /**
     * Window that parents every dialog here, supplies the MATLAB session and the merge action, and
     * is handed to the report job.
     */
    private final MergeWindow view;

    public GenerateReportAction(MergeWindow view) {
        super(LocalizedMessages.getMessage(MessageKey.action_generate_report));

        this.view = view;
        // Ctrl+R triggers the action; R is also the menu mnemonic.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_R);
        putValue(LARGE_ICON_KEY, IconLoader.load("diff_report_24.png"));
        putValue(SMALL_ICON, IconLoader.load("diff_report_16.png"));
        putValue(SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_action_generate_report));

        setEnabled(true);
    }

    /**
     * Generates the diff report.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        ReportDialog reportDlg = new ReportDialog(view);
        reportDlg.setVisible(true);
        // Closing or cancelling the report dialog ends the action before any preference is
        // written.
        if (!reportDlg.isConfirmed()) {
            return;
        }

        // remember most recent report settings
        ReportOptions options = reportDlg.selectionPanel.getReportOptions();
        // Settings are saved right after confirmation, so they persist even if the overwrite or
        // release prompt later cancels the run.
        saveReportSettings(options);

        File selectedFile = reportDlg.optionsPanel.getFile();
        // The chosen file enters the recent-files history before any later prompt can cancel.
        recordRecentFile(selectedFile);

        if (selectedFile.exists()) {
            // Only Yes overwrites; No or closing the prompt cancels.
            if (JOptionPane.showConfirmDialog(view, LocalizedMessages
                    .formatMessage2(MessageKey.save_overwrite, selectedFile.getName()), LocalizedMessages.getMessage(MessageKey.confirm_save_as),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        if (reportDlg.selectionPanel.isR2006bSelected()) {
            ToolInstallation tool = view.getMatlabSession();
            // With no configured session a null version info is passed to the check; if the check
            // fails, Yes continues without the R2006b option and No ends the action.
            if (!SimulinkModelUtil.isAtLeastRelease(tool == null ? null : tool.getMatlabVersionInfo())) {
                boolean proceed = JOptionPane.showConfirmDialog(view, LocalizedMessages.getMessage(MessageKey.msg_r2006b_required_for_report),
                        LocalizedMessages.getMessage(MessageKey.title_r2006b_required), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
                if (!proceed) {
                    return;
                }
                // deselect the option, then
                reportDlg.selectionPanel.setR2006bSelected(false);
            }
        }

        // re-read the options, as the R2006b selection may have changed
        options = reportDlg.selectionPanel.getReportOptions();

        // This is the report generation.
        logger.info("Generating report...");
        boolean didMergeAll = false;
        // Synchronization runs only when the session has unsaved changes or the ancestor or base
        // model is open in MATLAB, and the options ask for it; otherwise didMergeAll stays false
        // and the job is told no merge ran.
        if ((SessionState.getInstance().isDirty() || isSystemOpen()) && options.isSyncBeforeGeneration()) {
            // synchronize files prior to report generation
            try {
                // The merge result is passed to the job so it does not synchronize again.
                // synchronize() throws SynchronizeException without declaring it
                if (false) {
                    throw (SynchronizeException) null;
                }
                // A false result means the merge did not run, which cancels the report as well.
                didMergeAll = view.mergeAllAction.synchronize();
                if (!didMergeAll) {
                    logger.info("Synchronization cancelled, so report generation was cancelled too.");
                    return;
                }
            } catch (SynchronizeException se) {
                logger.error("Unable to synchronize model files", se);
                Throwable cause = se.getCause();
                // An engine failure behind the synchronize error gets the session's detailed
                // status message; any other cause gets a generic one.
                if (cause instanceof MatlabEngineException) {
                    UserMessage.show(MatlabSession.buildErrorStatus((MatlabEngineException) cause));
                } else {
                    UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_unable_to_synchronize));
                }
                return;
            }
        }

        AbstractJob job = null;
        String reportFormat = options.getFormat();
        // The format string picks the job: "HTML" gives the live generator, "XML" the task-based
        // generator; both receive the same file, options and merge flag.
        if ("HTML".equals(reportFormat)) {
            job = new LiveReportGenerator(view, selectedFile, options, didMergeAll);
        } else if ("XML".equals(reportFormat)) {
            job = new ReportGenerationTask(view, selectedFile, options, didMergeAll);
        }
        Thread reportGenerator = new Thread(job);
        final ProgressDialog progDialog = new ProgressDialog(view, LocalizedMessages.getMessage(MessageKey.title_report_progress), true);
        // The handler turns resource-directory failures into detailed messages; the dialog closes
        // itself once the job completes.
        progDialog.setController(new ReportErrorHandler(this, progDialog, "Report generation"));
        progDialog.getController().setCloseOnComplete(true);
        progDialog.setTask(job);
        IconLoader.center(progDialog);
        // The worker starts before the dialog is shown, and completion is checked only after
        // setVisible returns.
        reportGenerator.start();
        progDialog.setVisible(true);
        // Only a completed job leads to the report file being opened.
        if (job.isCompleted()) {
            logger.info("HTML report exported to: " + selectedFile);
            DesktopUtil.openFile(selectedFile);
        }
    }

    /**
     * Updates the user preferences for the recently used diff report files.
     * 
     * @param selectedFile
     *            The diff report file used in the most recent report generation operation, which shall be recorded as the most-recently-used report file.
     */
    private void recordRecentFile(File selectedFile) {
        // only allow 10 recent entries
        final int MAX_ENTRIES = 10;
        // The history is one semicolon-separated string, newest first, with a semicolon after each
        // entry.
        String newEntry = FileUtil.getPath(selectedFile);
        String historyList = (String) SimDiffPreferences.getInstance().reportFilesHistory.get();
        // An empty history yields no entries; split drops the trailing empty token, so "a;b;"
        // gives two entries.
        String[] entries = historyList.isEmpty() ? new String[0] : historyList.split(";");
        List<String> filesHistory = new ArrayList<String>();
        filesHistory.addAll(Arrays.asList(entries));
        // A repeated path is moved to the front rather than duplicated: with history "a;b;c;" and
        // new entry b, the list becomes [b, a, c] and is written back as "b;a;c;".
        if (filesHistory.contains(newEntry)) {
            filesHistory.remove(newEntry);
        }
        filesHistory.add(0, newEntry);

        StringBuilder newHistory = new StringBuilder();
        // Only the first ten entries are written, so with ten stored paths and a new one the
        // oldest is dropped.
        for (int i = 0; i < filesHistory.size() && i < MAX_ENTRIES; i++) {
            newHistory.append(filesHistory.get(i));
            newHistory.append(";");
        }

        SimDiffPreferences.getInstance().reportFilesHistory.set(newHistory.toString());
    }

    /**
     * Updates the user preferences for the diff report options.
     * 
     * @param options
     *            The report generation options which were used in the latest report generation operation, which shall be saved as new defaults for forthcoming report generation
     *            operations.
     */
    private void saveReportSettings(ReportOptions options) {
        // Each option is copied into its matching preference; the report language is stored as the
        // locale's language code.
        SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        prefs.reportLanguage.set(options.getReportLanguage().toLocale().getLanguage());
        prefs.htmlScreenshots.set(options.isHtmlScreenshots());
        prefs.syncBeforeReportGeneration.set(options.isSyncBeforeGeneration());
        prefs.cutLongValuesInReport.set(options.isCutLongValues());
        prefs.cutLongValuesThreshold.set(options.getCutLongValuesThreshold());
        prefs.includeCompanyNameInReport.set(options.isIncludeCompanyName());
        prefs.companyNameForReport.set(options.getCompanyName());
        prefs.includeCompanyLogoInReport.set(options.isIncludeCompanyLogo());
        prefs.companyLogoForReport.set(options.getCompanyLogo());
        prefs.highlightAttributeDiffInHtml.set(options.isHighlightAttributeDiff());
        prefs.includeAppliedFilters.set(options.isIncludeAppliedFilters());
        prefs.includeAuditData.set(options.isIncludeAuditData());
        prefs.includeAuditComments.set(options.isIncludeAuditComments());
        prefs.includeAuditReviewed.set(options.isIncludeAuditReviewed());
        prefs.includeAuditTags.set(options.isIncludeAuditTags());
        prefs.includeAuditTimestamp.set(options.isIncludeAuditTimestamp());
        prefs.includeAuditUser.set(options.isIncludeAuditUser());
        prefs.groupDiffsByTags.set(options.isGroupDiffsByTags());
    }

    /**
     * Checks whether either the ancestor or the base model is loaded and open in MATLAB.
     */
    private boolean isSystemOpen() {
        // Without a MATLAB connection no model can be open, so false is returned.
        if (MatlabSession.isConnected()) {
            MatlabEngine engine = MatlabSession.getInterface();
            SessionState state = SessionState.getInstance();
            String ancestorFile = MatlabStrings.normalize(state.getAncestorFile());
            String baseFile = MatlabStrings.normalize(state.getBaseFile());
            try {
                // && binds tighter than ||, so this is true when the ancestor is both loaded and
                // open, or the base is both loaded and open; an engine error counts as not open.
                return engine.isLoaded(ancestorFile) && engine.isOpen(ancestorFile) || engine.isLoaded(baseFile) && engine.isOpen(baseFile);
            } catch (MatlabEngineException ex) {
                logger.error("Unable to check whether system was open", ex);
                return false;
            }
        }
        return false;
    }
}
