/*
 * Relays a radio button's selection to a SelectionListener, together with the value bound to that
 * button.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RadioItemListener implements ItemListener {
    
    final SelectionListener listener;
    final Object value;
    final LicenseTypePanel owner;
    
    RadioItemListener(LicenseTypePanel owner, SelectionListener notifier, Object value) {
        super();
        this.owner = owner;
        this.listener = notifier;
        this.value = value;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselection events are ignored, so moving between options in a button group gives a
        // single onSelect call, for the newly selected value.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            listener.onSelect(value);
        }
    }
}
