/*
 * Builds the audit panel's Swing actions once, each delegating to the AuditPanel it was built for,
 * so several buttons can share one action. Labels come from localized messages, while the help and
 * settings actions carry only icons. Apply and revert start disabled.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The buttons of the audit panel: apply, clear, revert, fill in user and time, help, and the
 * auditing preferences.
 */
class AuditPanelActions
{
    final AuditPanel panel;
    final Action applyAction;
    final Action clearAction;
    final Action revertAction;
    final Action getAction;
    final Action helpAction;
    final Action openSettingsAction;

    AuditPanelActions(AuditPanel auditPanel)
    {
        this.panel = auditPanel;
        applyAction = new AbstractAction(LocalizedMessages.getMessage(ComponentMessages.apply))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                panel.apply();
            }
        };
        clearAction = new AbstractAction(LocalizedMessages.getMessage(ComponentMessages.auditing_clear_single))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                panel.clearFields();
            }
        };
        revertAction = new AbstractAction(LocalizedMessages.getMessage(ComponentMessages.reset))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                panel.reloadContent();
            }
        };
        getAction = new AbstractAction(LocalizedMessages.getMessage(MessageKey.auditing_panel_get))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // One click fills in both the user and the timestamp fields.
                panel.setUser(true);
                panel.setTimestamp(true);
            }
        };
        // A null name leaves the button showing only the loaded icon.
        helpAction = new AbstractAction(null, IconLoader.loadIcon("help.gif"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                panel.showHelp();
            }
        };
        openSettingsAction = new AbstractAction(null, AuditPanel.auditingIcon)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The dialog takes a Frame owner; a panel inside a non-Frame window, or in no
                // window at all, gets a null owner instead.
                Window w = SwingUtilities.getWindowAncestor(panel.getPanel());
                PreferencesDialog dialog = new PreferencesDialog(w instanceof Frame ? (Frame) w : null);
                IconLoader.applyIcon(dialog);
                // Picks the first tab whose panel is an AuditingPreferencesPanel; if none matches,
                // the selected tab stays as the dialog set it.
                for (int i = 0, count = dialog.getTabCount(); i < count; ++i)
                {
                    if (dialog.getPanel(i) instanceof AuditingPreferencesPanel)
                    {
                        dialog.selectTab(i);
                        break;
                    }
                }
                // Shown only after the tab is chosen, so it opens directly on the auditing page.
                dialog.setVisible(true);
            }
        };
        // Nothing is edited yet.
        applyAction.setEnabled(false);
        revertAction.setEnabled(false);
    }
}
