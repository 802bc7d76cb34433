/*
 * Double-click handler on the event log table that opens a message dialog for the selected entry,
 * with its date and text as the message and its description as details.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

class EventRowClickListener extends MouseAdapter {
    EventRowClickListener(final EventLogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            // getSelectedEvent reads the first selected row, so with several rows selected only
            // that entry is shown; a click with no selection does nothing.
            LogEntry event = panel.getSelectedEvent();
            if (event != null) {
                String title = LocalizedMessages.getMessage(MessageKey.title_event_details);
                boolean showHide = event.getText() != null;
                MessageDialog messageDialog = new MessageDialog(
                    SwingUtilities.getWindowAncestor(panel.table), title, showHide, false);
                messageDialog.setMessage(LocalizedMessages.formatMessage2(
                    MessageKey.msg_event_details, event.getDate(), event.getText()));
                messageDialog.setDetails(event.getDescription());
                // Merge entries show their type icon and their execution status icon combined;
                // other entries show only the type icon.
                if (event instanceof MergeLogEntry) {
                    Icon icon = new CompositeIcon2(
                        new Icon[] {
                            StatusIconRenderer.iconFor(event.getType()),
                            StatusIconRenderer.iconFor(((MergeLogEntry)event).getStatus())
                        });
                    messageDialog.setIcon(icon);
                }
                else {
                    messageDialog.setIcon(StatusIconRenderer.iconFor(event.getType()));
                }
                messageDialog.setVisible(true);
            }
        }
    }

    final EventLogPanel panel;
}
