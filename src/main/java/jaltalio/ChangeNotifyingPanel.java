package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Panel that can notify listeners that its state has changed.
 */
public abstract class ChangeNotifyingPanel extends TitledPanel {
	/**
	 * Listeners run in the order they were added; duplicates are notified twice.
	 */
	private final List listeners = new ArrayList();

	public ChangeNotifyingPanel(String title) {
		super(title);
	}
	
	/** Check the current state of the panel.
	 * @return true if the panel contains valid values that allow saving them.
	 */
	public boolean isInputValid() {
		return true;
	}

	/** Register a listener for state changes.
	 */
	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/** Notify change listeners that our state has changed.
	 */
	public void fireStateChanged() {
		// One event object is shared by all listeners of a single notification.
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((ChangeListener)i.next()).stateChanged(event);
		}
	}
}
