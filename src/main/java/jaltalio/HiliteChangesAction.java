/*
 * Toggles color highlighting of model changes in MATLAB. The on/off setting lives in a user
 * preference; each invocation flips it, mirrors it into the action's selected state so bound
 * toggle controls follow, and runs a highlight or unhighlight job on a worker thread under a
 * progress dialog. A separate call clears the MATLAB variable tied to the highlighting colors.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * The action that hilites models in MATLAB.
 */
public class HiliteChangesAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(HiliteChangesAction.class);
    private final MergeWindow view;

    public HiliteChangesAction(MergeWindow view) {
        super(LocalizedMessages.getMessage(MessageKey.action_hilite_changes));
        this.view = view;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_H);
        putValue(LARGE_ICON_KEY, IconLoader.load("model.png"));
        putValue(SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_hilite_changes));

        // snoop the color hiliting preferences for it
        SimDiffPreferences p = SimDiffPreferences.getInstance();
        boolean shouldHilite = p.colorHiliteModels.get();
        // Seeding the selected state from the stored preference makes bound toggle controls start
        // in the saved state and gives isSelected a value to unbox.
        putValue(SELECTED_KEY, shouldHilite);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The preference, not the current selected state, is what gets flipped.
        boolean newHiliteValue = !SimDiffPreferences.getInstance().colorHiliteModels.get();
        SimDiffPreferences.getInstance().colorHiliteModels.set(newHiliteValue);
        setSelected(newHiliteValue);

        logger.info("Color hilite models property set to: " + newHiliteValue);
        hiliteModels(newHiliteValue);
    }

    public void clearHiliteColors() {
        if (MatlabSession.isConnected()) {
            try {
                // Does nothing without a live MATLAB connection; a failure to clear the variable
                // is logged and swallowed.
                MatlabSession.connect(view.getMatlab()).clearVariable("simmerge_hiliting_colors_set");
            } catch (MatlabEngineException ex) {
                logger.error("An error occurred while trying to clear hiliting colors vble: simmerge_hiliting_colors_set", ex);
            }
        }
    }

    public void hiliteModels(boolean toggleState) {
        // Without a connection or a configured MATLAB session the call returns silently, with no
        // dialog.
        if (!MatlabSession.isConnected()) {
            return;
        }
        final ToolInstallation matlab = view.getMatlabSession();
        if (matlab == null) {
            return;
        }

        logger.info("Color highlighting models...");
        HiliteJob job = new HiliteJob(view.getResult(), SessionState.getInstance().getAncestorFile(),
                SessionState.getInstance().getBaseFile(), matlab, toggleState);
        Thread worker = new Thread(job);

        // True selects the highlight title and failure text, false the unhighlight ones; the title
        // also serves as the error dialog title.
        String title = toggleState ? LocalizedMessages.getMessage(MessageKey.title_hilite_progress) : LocalizedMessages.getMessage(MessageKey.title_unhilite_progress);
        String errorMsg = toggleState ? LocalizedMessages.getMessage(MessageKey.msg_hilite_failed) : LocalizedMessages.getMessage(MessageKey.msg_unhilite_failed);
        ProgressDialog progressDlg = new ProgressDialog(view, title, true);
        progressDlg.setController(new HiliteErrorHandler(this, progressDlg, "Highlight Models", errorMsg, title));
        progressDlg.getController().setCloseOnComplete(true);
        progressDlg.getController().setCloseOnCancel(true);
        progressDlg.setTask(job);
        IconLoader.center(progressDlg);
        // The worker starts before the dialog is shown, so the job is already running when the
        // dialog appears.
        worker.start();
        progressDlg.setVisible(true);
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public boolean isSelected() {
        return (Boolean) getValue(SELECTED_KEY);
    }

    public void setSelected(boolean newSetting) {
        putValue(SELECTED_KEY, newSetting);
    }
}
