/*
 * Tree cell renderer that chooses each node's icon from the kind of its ModelTreeNode, using icons
 * held by the owning import wizard panel.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeIconRenderer extends DefaultTreeCellRenderer {

	final ImportWizardPanel owner;

	TreeIconRenderer(ImportWizardPanel owner) {
		this.owner = owner;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		Icon icon = null;
		Object item = null;
		if (value instanceof ModelTreeNode) {
			ModelTreeNode modelTreeNode = (ModelTreeNode) value;
			NodeKind2 kind = modelTreeNode.getKind();
			// Attribute, block, Stateflow and Simulink nodes get the attribute filter, block,
			// chart and model icons; other kinds, and values that aren't ModelTreeNodes, get none.
			switch (kind) {
			case ATTRIBUTE:
				icon = owner.attrFilterIcon;
				break;
			case BLOCK:
				icon = owner.blockIcon;
				break;
			case STATEFLOW:
				icon = owner.chartIcon;
				break;
			case SIMULINK:
				icon = owner.modelIcon;
				break;
			default:
				icon = null;
			}
		}

		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		// Applied after default rendering, replacing the leaf or folder icon the default renderer
		// set.
		label.setIcon(icon);
		return label;
	}
}
