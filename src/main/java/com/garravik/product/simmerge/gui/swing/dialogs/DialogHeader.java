package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The header area of a {@link ButtonDialog}: a title, a message with an optional icon, and an
 * optional icon at the end.
 */
public abstract class DialogHeader extends JPanel {

	public abstract void setTitle(String title);

	/**
	 * ConvertModelFileDialog passes a null icon for a message shown without one.
	 */
	public abstract void setDetail(Icon icon, String html);

	public abstract void setEndIcon(Icon icon);
}
