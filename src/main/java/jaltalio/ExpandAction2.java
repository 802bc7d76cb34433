/*
 * Swing action that passes its event to the panel's switchCard with true, which shows the panel's
 * narrow card and notifies its expand listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class ExpandAction2 extends AbstractAction {
	final ExpandableCardPanel panel;

	ExpandAction2(final ExpandableCardPanel target, final String title, final Icon icon) {
		super(title, icon);
		this.panel = target;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.panel.switchCard(e, true);
	}

}
