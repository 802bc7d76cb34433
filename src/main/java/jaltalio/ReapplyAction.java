/*
 * Button handler that copies the right model selector's selection into the left selector each time
 * it fires.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReapplyAction implements ActionListener {

	final StartMergeDialog owner;

	ReapplyAction(StartMergeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.leftModel.copySelectionFrom(owner.rightModel);
	}

}
