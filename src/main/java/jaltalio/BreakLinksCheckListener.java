/*
 * Keeps the configure button enabled only while the break-links checkbox is ticked, and on each
 * click logs the new state and stores it in the shared breakLinks preference.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BreakLinksCheckListener implements ActionListener
{
    final BreakLinksPanel panel;

    BreakLinksCheckListener(BreakLinksPanel p)
    {
        panel = p;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.configureButton.setEnabled(panel.breakLinksBox.isSelected());
        BreakLinksPanel.logger.info("BreakLinks set: " + panel.breakLinksBox.isSelected());
        SimDiffPreferences.getInstance().breakLinks.setValue(Boolean.valueOf(panel.breakLinksBox.isSelected()));
    }
}
