/*
 * Pops tab panels out into dialogs and gives four known tabs a remembered size and position. When
 * a dialog is created for one of them, its stored bounds are applied and a BoundsListener is
 * attached, so later moves and resizes update that same preference. Other tabs get the default
 * dialog untouched.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A {@link DetachableTabPane} that remembers the bounds of popped-out tab dialogs in the application preferences.
 */
class ComponentBoundsSetter extends DetachableTabPane {

	final MergeWindow owner;

	ComponentBoundsSetter(MergeWindow owner, int spacing, int gap) {
		super(spacing, gap);
		this.owner = owner;
	}

	@Override
	protected TabDialog createDialog(TabDescriptor tab) {
		TabDialog frame = super.createDialog(tab);
		// Tabs are matched against the owner's panels with equals, in this order; a tab matching
		// none keeps its default dialog and is not tracked.
		if (owner.overviewPanel.equals(tab)) {
			applyBounds(frame, SimDiffPreferences.getInstance().attributeTableWindowPosition);
			addBoundsListener(frame, SimDiffPreferences.getInstance().attributeTableWindowPosition);
		} else if (owner.logPanel.equals(tab)) {
			applyBounds(frame, SimDiffPreferences.getInstance().eventLogWindowPosition);
			addBoundsListener(frame, SimDiffPreferences.getInstance().eventLogWindowPosition);
		} else if (owner.detailPanel.equals(tab)) {
			applyBounds(frame, SimDiffPreferences.getInstance().dependencyWindowPosition);
			addBoundsListener(frame, SimDiffPreferences.getInstance().dependencyWindowPosition);
		} else if (owner.syncPanel.equals(tab)) {
			applyBounds(frame, SimDiffPreferences.getInstance().auditingWindowPosition);
			addBoundsListener(frame, SimDiffPreferences.getInstance().auditingWindowPosition);
		}
		return frame;
	}

	void applyBounds(TabDialog frame, Setting pref) {
		Rectangle bounds = (Rectangle) pref.getValue();
		if (bounds != null) {
			frame.setBounds(bounds);
		} else {
			// With no stored bounds, the dialog is sized to the dock plus the dialog insets and
			// then centered; e.g. a 600x400 dock with insets of 8 on each side gives 616x416.
			int width = owner.layoutDock.getWidth() + frame.getInsets().left + frame.getInsets().right;
			int height = owner.layoutDock.getHeight() + frame.getInsets().top + frame.getInsets().bottom;
			frame.setSize(new Dimension(width, height));
			IconLoader.centerOnScreen(frame);
		}
	}

	void addBoundsListener(TabDialog frame, Setting pref) {
		frame.addComponentListener(new BoundsListener(this, pref, frame));
	}

}
