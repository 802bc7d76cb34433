/*
 * Opens the compare workspace setup dialog, parented to the owning workspace's window and
 * centered, when an action fires; any exception raised while creating or showing it is reported to
 * the user as a localized error instead of propagating.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that opens the compare workspace preferences dialog.
 */
class ComparePrefsActionListener implements ActionListener {
    final CompareWorkspace owner;

    ComparePrefsActionListener(CompareWorkspace owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            CompareWorkspaceSetupDialog csw = new CompareWorkspaceSetupDialog(owner.parentWindow, true);
            IconLoader.center(csw);
            csw.setVisible(true);
        } catch (Exception ex) {
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_generic_unable_to_set_compare_workspace_prefs));
        }
    }
}
