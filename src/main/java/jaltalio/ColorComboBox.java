package jaltalio;

import javax.swing.JComboBox;

	/**
	 * Derived from JComboBox, with specializations for selecting colors as a
	 * selectable item.
	 */
	public class ColorComboBox extends JComboBox {

		/**
		 * Array of selectable options/choices.
		 */
		protected final static TagColor[] choices = TagColor.values();

		/**
		 * Creates a new <tt>ColorComboBox</tt> instance.
		 */
		public ColorComboBox() {
			// Every combo lists the same values, so items appear in TagColor declaration order.
			super(choices);
			setRenderer(new ColorBaseRenderer());
		}

		/**
		 * Gets the color corresponding to the selected item.
		 */
		public TagColor getSelection() {
			// The cast holds because the model contains only TagColor choices.
			return (TagColor) getSelectedItem();
		}

		/**
		 * MODIFIES: this EFFECTS: changes the selected item to selected.
		 */
		public void setSelection(TagColor selected) {
			// A value not in the list leaves the current selection unchanged.
			this.setSelectedItem(selected);
		}
	}
