package jaltalio;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout whose size is that of the card shown, not that of the largest card, so that a
 * collapsed panel takes only the room of its collapsed card.
 */
public class CardLayoutHelper extends CardLayout {

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Component card = visibleCard(parent);
		return card == null ? super.preferredLayoutSize(parent) : withInsets(parent, card.getPreferredSize());
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Component card = visibleCard(parent);
		return card == null ? super.minimumLayoutSize(parent) : withInsets(parent, card.getMinimumSize());
	}

	private static Component visibleCard(Container parent) {
		synchronized (parent.getTreeLock()) {
			// The first visible child is taken as the card shown, since CardLayout keeps only one
			// child visible.
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component component = parent.getComponent(i);
				if (component.isVisible()) {
					return component;
				}
			}
		}
		// With no visible child, the sizes fall back to CardLayout's largest-card size.
		return null;
	}

	private Dimension withInsets(Container parent, Dimension size) {
		Insets insets = parent.getInsets();
		// Gaps are counted on both sides. For example, width 100 with insets 2 and 2 and hgap 5
		// gives 114.
		return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
				size.height + insets.top + insets.bottom + getVgap() * 2);
	}
}
