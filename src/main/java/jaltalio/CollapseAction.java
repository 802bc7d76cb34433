/*
 * Swing action that, when fired, calls InfoPanel.setExpanded with false, which shows the panel's
 * expanded card.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CollapseAction extends AbstractAction {
	final InfoPanel infoPanel;

	CollapseAction(InfoPanel infoPanel, String name, Icon icon) {
		super(name, icon);
		this.infoPanel = infoPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		infoPanel.setExpanded(e, false);
	}
}
