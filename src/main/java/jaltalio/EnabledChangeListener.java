/*
 * Reacts only to "enabled" changes on menu items or actions, and asks the owning PopupButton to
 * recompute whether any entry is enabled.
 */
package jaltalio;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledChangeListener implements PropertyChangeListener
{
    final ObservingPopupMenu menu;

    EnabledChangeListener(ObservingPopupMenu m)
    {
        menu = m;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if ("enabled".equals(evt.getPropertyName()))
        {
            menu.button.updateEnabled();
        }
    }
}
