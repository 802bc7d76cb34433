/*
 * Copies the checkbox menu item's selected state into the preference that controls whether the
 * start guide is shown, each time the item is toggled.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Toggle the start page visibility property.
 */
class GettingStartedToggleListener implements ActionListener {

	final JCheckBoxMenuItem item;
	final HelpMenuBuilder owner;

	GettingStartedToggleListener(HelpMenuBuilder gettingStartedAction, JCheckBoxMenuItem startGuide) {
		this.owner = gettingStartedAction;
		item = startGuide;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        SimDiffPreferences.getInstance().showStartGuide.setValue(item.isSelected());
	}
}
