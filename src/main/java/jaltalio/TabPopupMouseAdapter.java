/*
 * Handles mouse input on a diff tab header: a context menu with a close item, and selection of the
 * tab's panel on click.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKey;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TabPopupMouseAdapter extends MouseAdapter {
	final DiffPanel2 panel;
	final DiffPair2 diff;
	final LabeledPanel2 tab;
	final DiffTabbedPane owner;

	TabPopupMouseAdapter(DiffTabbedPane tabbedPane,
			DiffPanel2 panel, DiffPair2 diff,
			LabeledPanel2 tab) {
		super();
		this.owner = tabbedPane;
		this.panel = panel;
		this.diff = diff;
		this.tab = tab;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Checked on both press and release because platforms differ in which of the two events is
		// the popup trigger.
		if (e.isPopupTrigger())
			showPopupMenu(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopupMenu(e);
	}

	private void showPopupMenu(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(
				LocalizedMessages
				.getMessage(ComponentMessageKey.close_tab));
		// The close item is enabled only for panels created with enabled true.
		item.setEnabled(this.panel.enabled);
		item.addActionListener(new EventForwarder(this));
		menu.add(item);
		menu.show(this.tab, e.getX(), e.getY());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The header component receives the clicks itself, so the tab is selected here.
		this.owner.tabbedPane.setSelectedComponent(this.panel);
	}
}
