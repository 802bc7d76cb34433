/*
 * Re-dispatches every mouse wheel event it receives to one scroll pane, so wheel movement over any
 * pane it listens to scrolls that pane instead.
 */
package jaltalio;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

class WheelForwarder implements MouseWheelListener {
	final JScrollPane scrollPane;
	final DiffPanel panel;

	WheelForwarder(final DiffPanel diffPanel, final JScrollPane scrollPane) {
		this.panel = diffPanel;
		this.scrollPane = scrollPane;
	}

	public void mouseWheelMoved(final MouseWheelEvent event) {
		this.scrollPane.dispatchEvent(event);
	}
}
