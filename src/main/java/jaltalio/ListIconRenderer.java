/*
 * List cell renderer that keeps the default text and colors but gives every entry the owning
 * panel's attribute filter icon.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ListIconRenderer extends DefaultListCellRenderer {

	final ImportWizardPanel owner;

	ListIconRenderer(ImportWizardPanel owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setIcon(owner.attrFilterIcon);
		return label;
	}
}
