/*
 * Opens the break-library-links configuration dialog for the panel's session when the configure
 * button fires. Any exception while building or showing the dialog is logged and reported to the
 * user with a generic message.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigureActionListener implements ActionListener
{
    final BreakLinksPanel panel;

    ConfigureActionListener(BreakLinksPanel p)
    {
        panel = p;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            BreakLibraryLinksDialog bldg = new BreakLibraryLinksDialog(panel.session, true);
            IconLoader.applyWindowIcon(bldg);
            bldg.setVisible(true);
        }
        catch (Exception ex)
        {
            BreakLinksPanel.logger.error(ex);
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_generic_unable_to_set_break_links_prefs));
        }
    }
}
