package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Marks the color page as changed and refreshes its sample diagram whenever a
 * color selection changes.
 */
class ColorChangeListener implements ItemListener {
	/**
	 * The listener holds its page for life; it calls fireChanged before updateSample on every item
	 * event.
	 */
	final ColorPrefsPage owner;

	ColorChangeListener(
			ColorPrefsPage owner
	) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		// JComboBox fires an item event for both the deselected and the selected item, so one
		// change runs this twice.
		owner.fireChanged();
		owner.updateSample();
	}
}
