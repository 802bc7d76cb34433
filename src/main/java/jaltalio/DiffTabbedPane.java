/*
 * Holds one tab per DiffPair2, each showing a DiffPanel2. A map from pair to panel means a pair
 * that is already open is only reselected. Each tab uses a LabeledPanel2 header that carries the
 * popup and delete listeners.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class DiffTabbedPane extends JPanel {
	private final CardDiffDialog owner;
	final JTabbedPane tabbedPane;
	private final Map panels;

	public DiffTabbedPane(CardDiffDialog owner) {
		super(new BorderLayout());
		this.tabbedPane = new JTabbedPane();
		this.panels = new HashMap();
		this.owner = owner;
		add(this.tabbedPane, BorderLayout.CENTER);
	}

	final DiffPanel2 removeDiff(DiffPair2 d) {
		DiffPanel2 p = (DiffPanel2) this.panels.remove(d);
		this.tabbedPane.remove(p);
		return p;
	}

	private void addDiffTab(DiffPair2 d, DiffPanel2 p) {
		this.panels.put(d, p);
		this.tabbedPane.add(p);
		// The panel must be added before indexOfComponent can find the tab index that the custom
		// header needs.
		int i = this.tabbedPane.indexOfComponent(p);
		LabeledPanel2 tab = new LabeledPanel2(p.getName(), p.enabled);
		tab.addMouseListener(new TabPopupMouseAdapter(this, p, d, tab));
		tab.addDeleteListener(new ButtonActionListener(this, d));
		this.tabbedPane.setTabComponentAt(i, tab);
		this.tabbedPane.setSelectedComponent(p);
	}

	public void showDiff(DiffPair2 diff) {
		if (this.panels.containsKey(diff)) {
			DiffPanel2 p = (DiffPanel2) this.panels.get(diff);
			this.tabbedPane.setSelectedComponent(p);
		} else {
			// Diffs opened here get enabled true, unlike the first tab.
			addDiff(diff, true);
		}
	}

	public void addDiff(DiffPair2 diff, boolean enabled) {
		DiffPanel2 p = new DiffPanel2(this.owner,
				diff, enabled);
		addDiffTab(diff, p);
	}
}
