/*
 * Background task that probes each selected row's installation by connecting a session to it and
 * disconnecting again, showing "group (n/total)" progress. Installations whose connect or
 * disconnect throws MatlabEngineException are logged and collected, and after the loop their paths
 * are listed in one warning. Cancellation is checked after each row and returns at once, so no
 * warning is shown for a cancelled run.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class AddMatlabPathsJob
        extends ObservableTask {
    final int[] indices;
    final List items;
    final MatlabPathListPanel panel;

    AddMatlabPathsJob(MatlabPathListPanel panel, int[] indices, List items) {
        this.panel = panel;
        this.indices = indices;
        this.items = items;
    }

    @Override
    protected void execute(ProgressReporter progress) {
        progress.setValue2(0.0D);
        // One progress step per index, e.g. 4 selected rows give an increment of 4.
        progress.setIncrement(indices.length);
        int index = 1;
        final String group = LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_refresh_activity);
        final List failInstalls = new LinkedList();
        for (final int ix : indices) {
            progress.setMessage(group + " (" + index + "/" + indices.length + ")");
            final ToolInstallation cb = (ToolInstallation) items.get(ix);
            try {
                MatlabSession.connect(cb, false);
                MatlabSession.disconnect();
                // Pushes the shared list back into the model after each successful probe so the
                // table reflects it before the next row starts.
                panel.matlabModel.setRows(items);
            } catch (MatlabEngineException e) {
                MatlabPathListPanel.LOG.warn("Matlab exception while adding path", e);
                failInstalls.add(cb);
            }
            // Checked only after the current row finishes, so a cancel never interrupts a session
            // in progress.
            if (progress.isCancelled()) {
                return;
            }
            progress.setMaximum(1.0D);
            index++;
        }
        if (!failInstalls.isEmpty()) {
            StringBuilder buf = new StringBuilder();
            buf.append(LocalizedMessages.getMessage(MessageKey.msg_problem_adding_matlab)).append("\n\n");
            // Each failed installation adds a line "  - <install path>" under the localized
            // heading.
            for (final Iterator i = failInstalls.iterator(); i.hasNext(); ) {
                ToolInstallation install = (ToolInstallation) i.next();
                buf.append("  - " + install.getInstallPath());
                buf.append("\n");
            }
            UserMessage.warning(buf.toString(), LocalizedMessages.getMessage(MessageKey.title_problem_adding_matlab));
        }
    }
}
