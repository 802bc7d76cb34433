/*
 * On a mouse click counted as exactly two, opens the owner's attribute dialog for the currently
 * selected attribute.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{
	final AttributePanel owner;

	DoubleClickListener(AttributePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			Object node = owner.getSelectedAttribute();
			owner.showAttributeDialog(node);
		}
	}
}
