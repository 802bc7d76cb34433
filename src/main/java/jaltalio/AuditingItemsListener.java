/*
 * Keeps the auditing menu's save and clear items enabled in step with the audit store, which calls
 * it after populateAuditingMenu registers it.
 */
package jaltalio;

import java.util.List;

import javax.swing.JMenuItem;

class AuditingItemsListener implements AuditListener
{
    final JMenuItem saveItem;
    final JMenuItem clearItem;
    final MainMenuBar2 menu;
    
    AuditingItemsListener(MainMenuBar2 menu, JMenuItem saveItem, JMenuItem clearItem)
    {
        this.menu = menu;
        this.saveItem = saveItem;
        this.clearItem = clearItem;
    }
    
    @Override
    public void onHasAuditsChanged(boolean hasAudits)
    {
        saveItem.setEnabled(hasAudits);
        clearItem.setEnabled(hasAudits);
    }

    @Override
    public void onAuditsUpdated(List added, List removed)
    {
        saveItem.setEnabled(true);
        clearItem.setEnabled(true);
    }
}
