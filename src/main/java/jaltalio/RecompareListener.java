package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the model state of the {@link StartMergeDialog}
 */
class RecompareListener implements ActionListener {

	RecompareListener( StartMergeDialog _owner ) {
		owner = _owner;
	}
	final StartMergeDialog owner;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on every action event, with no check of the event.
		owner.updateModelState();
	}
	
}
