/*
 * Runs the version query on its own thread behind a progress dialog and, once the dialog returns,
 * loads the query's results into the panel's model. The model is replaced only if the job reports
 * completion, so a cancelled or failed query leaves the table as it was.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class AutoDetectAction implements ActionListener {
    final MatlabPathListPanel panel;

    AutoDetectAction(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        MatlabVersionQueryJob queryJob = new MatlabVersionQueryJob();
        Window parent = SwingUtilities.getWindowAncestor(panel);
        ProgressDialog dialog = new ProgressDialog(parent, LocalizedMessages.getMessage(MessageKey.title_mi_tbl_autodetect), true);
        dialog.setController(new ErrorDialogHandler(dialog, "MATLAB query"));
        dialog.getController().setCloseOnComplete(true);
        dialog.setTask(queryJob);
        IconLoader.setDialogIcon(dialog);
        // The thread is started before the dialog is shown so the task is already running when
        // setVisible is called.
        new Thread(queryJob).start();
        dialog.setVisible(true);
        // Read after setVisible returns; when completed, the table is revalidated so the new rows
        // are laid out.
        if (queryJob.isCompleted()) {
            panel.matlabModel.setRows(queryJob.snapshotListeners());
            panel.table.revalidate();
        }
    }
}
