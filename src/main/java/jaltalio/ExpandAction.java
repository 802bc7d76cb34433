/*
 * Swing action that, when fired, calls InfoPanel.setExpanded with true, which shows the panel's
 * collapsed card.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExpandAction extends AbstractAction {
	final InfoPanel infoPanel;

	ExpandAction(InfoPanel infoPanel, String name, Icon icon) {
		super(name, icon);
		this.infoPanel = infoPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		infoPanel.setExpanded(e, true);
	}
}
