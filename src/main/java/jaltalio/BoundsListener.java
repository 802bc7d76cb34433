/*
 * Writes a tab dialog's current bounds into a preference setting whenever the dialog is moved or
 * resized, so a dialog later opened for that tab can restore them.
 */
package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsListener extends ComponentAdapter {

	final Setting boundsHandler;
	final TabDialog component;
	final ComponentBoundsSetter outer;

	BoundsListener(ComponentBoundsSetter outer, Setting handler, TabDialog dlg) {
		this.outer = outer;
		boundsHandler = handler;
		component = dlg;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		notifyBounds();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		notifyBounds();
	}

	void notifyBounds() {
		boundsHandler.setValue(component.getBounds());
	}

}
