/*
 * Passes a section's change event on to the owning preference page, which then notifies its own
 * listeners.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelChangeListener implements ChangeListener {

    final PreferencePanel panel;

    PanelChangeListener(PreferencePanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        panel.fireChanged();
    }
}
