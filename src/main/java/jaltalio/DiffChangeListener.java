package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener used to update the enabled or disabled status of the backup
 * preferences panel when the observed state changes.
 */
class DiffChangeListener implements ChangeListener {
	/**
	 * The panel is held for the life of the listener, so every change event reaches the same
	 * panel; a null target fails on the first event.
	 */
	final BackupPreferencesPanel target;

	/**
	 * REQUIRES: target != null.
	 *
	 * @param target panel whose enabled state is updated on each change.
	 */
	DiffChangeListener(BackupPreferencesPanel target) {
		this.target = target;
	}

	/**
	 * Processes a change by updating the target's enabled state.
	 *
	 * @param event {@link ChangeEvent} representing the change in state.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		// The new state is not read from the event; the panel recomputes its own enabled state.
		target.updateEnabled();
	}
}
