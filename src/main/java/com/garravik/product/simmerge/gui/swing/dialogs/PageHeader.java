package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.Icon;

/**
 * The header of a wizard, which shows the message of the current page; the header texts set
 * through the dialog go to that page.
 */
public abstract class PageHeader extends DialogHeader {

	/**
	 * The DialogHeader setters forward to these: title goes to setText, detail to setIconText and
	 * end icon to setIcon.
	 */
	public abstract void setText(String text);

	public abstract void setIconText(Icon image, String text);

	public abstract void setIcon(Icon image);

	@Override
	public void setTitle(String title) {
		setText(title);
	}

	@Override
	public void setDetail(Icon icon, String html) {
		setIconText(icon, html);
	}

	@Override
	public void setEndIcon(Icon icon) {
		setIcon(icon);
	}
}
