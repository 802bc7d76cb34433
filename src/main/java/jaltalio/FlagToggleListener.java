/*
 * Keeps the owner's changedOnlyFilter in step with a toggle button and saves the button's
 * selection as showIgnoredAttributesEnabled.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

class FlagToggleListener implements ItemListener
{
	final JToggleButton toggle;
	final SimDiffPreferences settings;
	final AttributePanel owner;
	
	FlagToggleListener(AttributePanel owner, JToggleButton toggle, SimDiffPreferences settings) {
		this.owner = owner;
		this.toggle = toggle;
		this.settings = settings;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		// Selected removes the filter and deselected adds it back; the button state, not the event
		// type, decides.
		if (this.toggle.isSelected())
			this.owner.removeFilter(AttributePanel.changedOnlyFilter);
		else
			this.owner.addFilter(AttributePanel.changedOnlyFilter);
		
		// remember current setting
		this.settings.showIgnoredAttributesEnabled.setValue(this.toggle.isSelected());
	}
}
