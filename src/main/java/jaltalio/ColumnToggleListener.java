/*
 * Shows or hides the base value column of the owner's outline table as a toggle button changes,
 * and saves the button's selection in the preferences.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;
import javax.swing.table.TableColumnModel;

class ColumnToggleListener implements ItemListener
{
	final JToggleButton toggle;
	final SimDiffPreferences settings;
	final AttributePanel owner;
	
	ColumnToggleListener(AttributePanel owner, JToggleButton toggle, SimDiffPreferences settings) {
		this.owner = owner;
		this.toggle = toggle;
		this.settings = settings;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The toggle's state is read instead of the event, so each call applies whatever is
		// currently selected.
		TableColumnModel colModel = owner.outline.getColumnModel();
		if (this.toggle.isSelected()) {
			// add base value column
			colModel.addColumn(owner.baseValueColumn);
			// addColumn appends at the far right, so the new last column is moved to view position
			// 2, the BASE_VALUE index.
			colModel.moveColumn(colModel.getColumnCount() - 1, OutlineColumn.BASE_VALUE.index);
		}
		else {
			// remove base value column
			colModel.removeColumn(owner.baseValueColumn);
		}
		
		// remember current setting
		this.settings.showBaseValueColumnEnabled.setValue(this.toggle.isSelected());
	}
}
