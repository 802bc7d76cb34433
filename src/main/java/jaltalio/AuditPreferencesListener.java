/*
 * Opens the preferences dialog from the auditing menu, owned by the menu's frame, with the first
 * auditing preferences tab selected before it is shown.
 */
package jaltalio;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class AuditPreferencesListener implements ActionListener
{
    final MainMenuBar2 menu;
    
    AuditPreferencesListener(MainMenuBar2 menu)
    {
        this.menu = menu;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Window w = SwingUtilities.getWindowAncestor(menu);
        // When the menu's window ancestor is not a Frame, or there is none, the dialog gets a null
        // owner.
        PreferencesDialog dialog = new PreferencesDialog(w instanceof Frame ? (Frame) w : null);
        IconLoader.applyIcon(dialog);
        
        // If no tab holds an auditing panel, nothing is selected and the dialog opens on its
        // default tab.
        for (int i = 0, count = dialog.getTabCount(); i < count; ++i)
        {
            Object panel = dialog.getPanel(i);
            if (panel instanceof AuditingPreferencesPanel)
            {
                // Select the auditing preferences tab
                dialog.selectTab(i);
                break;
            }
        }
        
        dialog.setVisible(true);        
    }
}
