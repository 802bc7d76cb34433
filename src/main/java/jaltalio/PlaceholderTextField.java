package jaltalio;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Text field that shows a grey hint while it is empty. With hideOnFocus the hint goes away while
 * the field has the focus, so that it does not stand where the user types.
 */
public class PlaceholderTextField extends DefaultableTextField implements FocusListener {
	private final String placeholder;
	private final boolean hideOnFocus;

	public PlaceholderTextField(String placeholder, boolean hideOnFocus) {
		super();
		this.placeholder = placeholder;
		this.hideOnFocus = hideOnFocus;
		// Listens to its own focus so that the hint is redrawn when it must appear or disappear.
		addFocusListener(this);
	}

	public String getPlaceholder() {
		return placeholder;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Painted first so the hint is drawn over the field's background.
		super.paintComponent(g);
		if (placeholder == null || getText().length() > 0 || (hideOnFocus && hasFocus())) {
			return;
		}
		Insets insets = getInsets();
		FontMetrics fm = g.getFontMetrics(getFont());
		// Centres the text in the inner height. For example, height 24, insets 2 and 2, font
		// height 16 and ascent 12 give 2 + (20 - 16) / 2 + 12 = 16 as the baseline.
		int y = insets.top + (getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent();
		g.setColor(Color.GRAY);
		g.setFont(getFont());
		g.drawString(placeholder, insets.left, y);
	}

	@Override
	public void focusGained(FocusEvent e) {
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		repaint();
	}
}
