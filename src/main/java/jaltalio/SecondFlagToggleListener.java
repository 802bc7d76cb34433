/*
 * Keeps the owner's defaultFilter in step with a toggle button and saves the selection as
 * showUnchangedAttributesEnabled.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

class SecondFlagToggleListener implements ItemListener
{
	final JToggleButton toggle;
	final SimDiffPreferences settings;
	final AttributePanel owner;
	
	SecondFlagToggleListener(AttributePanel owner, JToggleButton toggle, SimDiffPreferences settings) {
		this.owner = owner;
		this.toggle = toggle;
		this.settings = settings;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		// Selected removes the filter and deselected adds it back; the button state, not the event
		// type, decides.
		if (this.toggle.isSelected())
			this.owner.removeFilter(AttributePanel.defaultFilter);
		else
			this.owner.addFilter(AttributePanel.defaultFilter);
		
		// remember current setting
		this.settings.showUnchangedAttributesEnabled.setValue(this.toggle.isSelected());
	}
}
