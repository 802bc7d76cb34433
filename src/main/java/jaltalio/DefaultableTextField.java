package jaltalio;

import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Text field that remembers the border its look and feel gave it. Setting a null border brings
 * that default border back, unless the field is told not to use it (for a field drawn inside a
 * panel that has the border).
 */
public class DefaultableTextField extends JTextField {
	private Border defaultBorder;
	private boolean useDefaultBorder = true;

	public DefaultableTextField() {
		super();
		// The look and feel has already set the border inside super(), so this captures it. The
		// result is null if it set none, and then setBorder cannot restore anything.
		defaultBorder = getBorder();
	}

	public Border getDefaultBorder() {
		return defaultBorder;
	}

	public boolean isUseDefaultBorder() {
		return useDefaultBorder;
	}

	public void setUseDefaultBorder(boolean useDefaultBorder) {
		this.useDefaultBorder = useDefaultBorder;
		// Borders are compared by identity, so a custom border set by the caller is left untouched
		// either way.
		if (!useDefaultBorder && getBorder() == defaultBorder) {
			super.setBorder(null);
		} else if (useDefaultBorder && getBorder() == null) {
			super.setBorder(defaultBorder);
		}
	}

	@Override
	public void setBorder(Border border) {
		// The look and feel sets the border while the super constructor runs, before the fields
		// hold their values.
		if (border == null && useDefaultBorder && defaultBorder != null) {
			border = defaultBorder;
		}
		super.setBorder(border);
	}
}
