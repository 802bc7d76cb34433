package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the session's audits to a file when the menu item is chosen; the menu reference is kept
 * but unused here.
 */
class SaveAuditListener implements ActionListener
{
    final MergeWindow session;
    final MainMenuBar2 menu;

    SaveAuditListener(MainMenuBar2 menu, MergeWindow session)
    {
        this.menu = menu;
        this.session = session;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        TagUtil.saveAuditingFile(session);
    }
}
