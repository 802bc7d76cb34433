/*
 * Forwards selection to the owning field as a primary event and ignores deselection, so each
 * change of selection fires once rather than twice.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {

    final ComboBoxField owner;

    ComboItemListener(ComboBoxField owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.firePrimary();
        }
    }
}
