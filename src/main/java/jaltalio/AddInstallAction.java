/*
 * Handles the panel's Add button by asking the user for a directory and appending a new
 * installation row when that directory checks out. Two checks run in turn: the directory must
 * contain any installation root, and then one compatible with the running architecture. Each
 * failure shows its own localized error and returns without touching the model. On success the
 * panel's job runs on just the new row, and the list is then written back into the model.
 */
package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

class AddInstallAction implements ActionListener {
    final MatlabPathListPanel panel;

    AddInstallAction(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(LocalizedMessages.getMessage(MessageKey.title_mi_tbl_select_path));
        try {
            // When ProgramFiles is unset, getenv returns null and new File(null) throws
            // NullPointerException, which the catch below turns into a log line so the chooser
            // opens at its default directory.
            String navHome = System.getenv("ProgramFiles");
            fileChooser.setCurrentDirectory(new File(navHome));
        } catch (Exception e) {
            MatlabPathListPanel.LOG.info("No \"ProgramFiles\" environment variable found.");
        }
        int result = fileChooser.showOpenDialog(panel);
        File selected = fileChooser.getSelectedFile();
        // A cancelled dialog or a missing selection leaves everything as it was.
        if ((result == JFileChooser.APPROVE_OPTION) &&
                (selected != null)) {
            File root = MatlabPathUtil.findRoot(selected);
            String message;
            if (root == null) {
                message = LocalizedMessages.getMessage(MessageKey.msg_invalid_matlab_path, selected);
                UserMessage.error(message, LocalizedMessages.getMessage(MessageKey.title_invalid_matlab_path));
                return;
            }
            // The general root check runs first so a directory with no installation at all gets
            // the "invalid path" message rather than the architecture one; this call replaces the
            // root found above.
            root = MatlabPathUtil.findCompatibleRoot(selected);
            if (root == null) {
                Architecture arch = Architecture.detect();
                if (arch == null) {
                    throw new IllegalStateException("System architecture is unknown");
                }
                // The message names the bitness of the running system, for example AMD64 picks the
                // 64-bit text; any other detected architecture throws instead of showing a
                // message.
                switch (arch) {
                    case X86:
                        message = LocalizedMessages.getMessage(MessageKey.msg_incompatible_matlab_arch_32, selected);
                        break;
                    case AMD64:
                        message = LocalizedMessages.getMessage(MessageKey.msg_incompatible_matlab_arch_64, selected);
                        break;
                    default:
                        throw new UnsupportedOperationException("Unsupported system architecture: " + arch);
                }
                UserMessage.error(message, LocalizedMessages.getMessage(MessageKey.title_incompatible_matlab));
                return;
            }
            List items = panel.matlabModel.getRows();
            items.add(new ToolInstallation(root));
            int[] indices = new int[1];
            // The new row is always last, so for 3 existing rows its index is 3, and only that row
            // is processed by the job.
            indices[0] = (items.size() - 1);
            panel.runJob(indices, items);

            // Runs after runJob returns, so the model receives the list including the added
            // installation.
            panel.matlabModel.setRows(items);
        }
    }
}
