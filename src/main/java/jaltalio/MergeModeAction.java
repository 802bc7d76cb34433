/*
 * Reacts to the mode buttons on the start dialog. It shows the panel for the chosen mode and
 * records the mode both in preferences and on the dialog. It then refreshes the dialog's highlight
 * and model sources, and resizes the dialog to a mode-specific height.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.garravik.product.simmerge.OperationType;

/**
 * Update widgets whenever a new mode is selected.
 */
class MergeModeAction implements ActionListener {

	final StartMergeDialog owner;

	MergeModeAction(StartMergeDialog owner) {
		this.owner = owner;
	}

	/**
	 * Update widget visibility and the dialog size for the selected mode.
	 *
	 * @param e
	 *            The event that selected the mode.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Merge is the default, so if neither button is selected the mode stays merge and no panel
		// visibility changes.
		OperationType newMode = OperationType.MERGE;
		if (owner.mergeButton.isSelected()) {
			newMode = OperationType.MERGE;
			((JPanel) owner.modePanels.get(OperationType.MERGE)).setVisible(true);
			((JPanel) owner.modePanels.get(OperationType.COMPARISON)).setVisible(false);
		} else if (owner.comparisonButton.isSelected()) {
			newMode = OperationType.COMPARISON;
			((JPanel) owner.modePanels.get(OperationType.MERGE)).setVisible(false);
			((JPanel) owner.modePanels.get(OperationType.COMPARISON)).setVisible(true);
		}
		StartMergeDialog.LOG.info("Merge mode '" + newMode + "' selected");
		SimDiffPreferences.getInstance().lastOperationMode.setValue(newMode.toString().toLowerCase());
		owner.operationMode = newMode;
		owner.updateForOperationMode(newMode);
		owner.labelHelper.repaintHighlight();
		owner.updateModelSources();
		int heightSize;
		// Comparison uses a height of 530 and merge uses 605. The minimum height is set as well,
		// while the current minimum width and actual width are kept.
		if (newMode.equals(OperationType.COMPARISON)) {
			heightSize = 530;
		} else {
			heightSize = 605;
		}
		int minimimWidth = owner.getMinimumSize().width;
		owner.setMinimumSize(new Dimension(minimimWidth, heightSize));
		owner.setSize(owner.getSize().width, heightSize);
	}

}
