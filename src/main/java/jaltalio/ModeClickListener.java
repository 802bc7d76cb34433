/*
 * Marks the owning panel's pending edits whenever a mode button is clicked with the mouse, even if
 * the selection is unchanged.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModeClickListener extends MouseAdapter {
	final FilterConfigPanel owner;

	ModeClickListener(FilterConfigPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		this.owner.editState.setDirty(true);
	}

}
