/*
 * Chooses an audit status icon for a merge tree node from two TagUtil checks: with audit data and
 * audited it returns the combined icon, with audit data only the note icon, audited only the
 * checkmark icon, and neither the default icon.
 */
package jaltalio;

import java.awt.Dimension;

import javax.swing.Icon;

public class StatusIcons {
	
	private static final Icon combinedIcon = IconLoader.loadIcon("audit-status-combined.png");
	private static final Icon noteIcon = IconLoader.loadIcon("audit-status-note.png");
	private static final Icon checkmarkIcon = IconLoader.loadIcon("audit-status-checkmark.png");
	/**
	 * The default icon is built by SpaceIcon.largestOf from the three images.
	 */
	private static final Icon defaultIcon = SpaceIcon.largestOf(combinedIcon, noteIcon, checkmarkIcon);
	
	public static Icon statusIconFor( MergeNode2 node) {
		boolean note = TagUtil.hasAuditData(node);
		boolean check = TagUtil.isAudited(node);
		
		if (note) {
			if (check) {
				return combinedIcon;
			} else {
				return noteIcon;
			}
		} else {
			if (check) {
				return checkmarkIcon;
			} else {
				return defaultIcon;
			}
		}		
	}

	public static Icon getDefaultIcon() {
		return defaultIcon;
	}

	public static Icon getCheckmarkIcon() {
		return checkmarkIcon;
	}

	public static Icon getNoteIcon() {
		return noteIcon;
	}

	public static Icon getCombinedIcon() {
		return combinedIcon;
	}

	public static Dimension getIconSize() {
		// Reports the default icon's size, which callers can use to give every status icon the
		// same space.
		return new Dimension(defaultIcon.getIconWidth(), defaultIcon.getIconHeight());
	}
}
