/*
 * Shows one diff view per comparison pair in a card layout. applyChanges builds a DiffTabbedPane
 * for the selected pair the first time that pair is chosen. It registers the pane both in the map
 * and as a card named by the pair's string form, then flips to that card. showDiff later routes
 * further diffs into the pane of the current pair, so applyChanges must already have run for that
 * pair.
 */
package jaltalio;

import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.gui.swing.dialogs.BaseMergeDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ComparisonPair;
import com.garravik.product.simmerge.gui.swing.dialogs.DiffStyler;

import java.awt.CardLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * An evolved workspace diff window
 * 
 */
public class CardDiffDialog extends BaseMergeDialog {

	private CardLayout cardLayout;
	private JPanel cardPanel;
	private final String flavorName;

	/**
	 * Keyed by ComparisonPair, so choosing a pair again reuses its pane instead of rebuilding it.
	 */
	private Map panels = new HashMap();

	public CardDiffDialog(Window parent, MergeDiffNode node, SessionContext sMgr,
			com.garravik.product.simmerge.gui.swing.dialogs.ItemKind viewMode) {
		super(parent, node, sMgr, viewMode);
		this.flavorName = node.getName();
	}

	@Override
	protected JPanel createContentPanel() {
		this.cardLayout = new CardLayout();
		this.cardPanel = new JPanel(this.cardLayout);
		return this.cardPanel;
	}

	@Override
	protected boolean applyChanges() {
		// check if we already have a panel for this view mode
		ComparisonPair vm = this.selectedView;

		if (!this.panels.containsKey(vm)) {
			MatlabValue l = (MatlabValue) getLeftSide();
			MatlabValue r = (MatlabValue) getRightSide();
			DiffPair2 diff = new DiffPair2(l, r,
					this.flavorName);

			DiffTabbedPane panel = new DiffTabbedPane(this);
			// The first diff is added with false, so the close item of its tab is disabled.
			panel.addDiff(diff, false);
			this.panels.put(vm, panel);
			this.cardPanel.add(panel, vm.toString());
		}

		this.cardLayout.show(this.cardPanel, vm.toString());
		return true;
	}

	public void showDiff(DiffPair2 diff) {
		((DiffTabbedPane) this.panels.get(this.selectedView))
				.showDiff(diff);
	}

	@Override
	protected void clearAttributes(JTextPane textPane) {
		super.clearAttributes(textPane);
	}

	@Override
	protected DiffStyler createColorSet() {
		return super.createColorSet();
	}
}
