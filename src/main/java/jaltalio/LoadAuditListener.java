/*
 * Menu action that passes its merge window to TagUtil.openAuditingFile when the load item of the
 * auditing menu is chosen.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadAuditListener implements ActionListener
{
    final MergeWindow session;
    final MainMenuBar2 menu;

    LoadAuditListener(MainMenuBar2 menu, MergeWindow session)
    {
        this.menu = menu;
        this.session = session;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        TagUtil.openAuditingFile(session);
    }
}
