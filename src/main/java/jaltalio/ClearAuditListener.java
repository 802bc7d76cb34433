/*
 * Menu action that passes its merge window to TagUtil.clearAuditing when the clear item of the
 * auditing menu is chosen.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAuditListener implements ActionListener
{
    final MergeWindow session;
    final MainMenuBar2 menu;

    ClearAuditListener(MainMenuBar2 menu, MergeWindow session)
    {
        this.menu = menu;
        this.session = session;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        TagUtil.clearAuditing(session);
    }
}
