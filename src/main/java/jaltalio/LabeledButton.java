/*
 * An icon that draws its label rotated a quarter turn counterclockwise. Its width is the font's
 * line height and its height is the text width plus PAD at both ends. Metrics are read from the
 * button on each call, so a font change takes effect.
 */
package jaltalio;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Icon showing a label written from bottom to top, in the font and color of the given button, for
 * the narrow bar of a collapsed panel.
 */
public class LabeledButton implements Icon {
	private static final int PAD = 4;

	private final JButton button;
	private final String label;

	public LabeledButton(JButton button, String label) {
		this.button = button;
		this.label = label == null ? "" : label;
	}

	private FontMetrics metrics() {
		return button.getFontMetrics(button.getFont());
	}

	@Override
	public int getIconWidth() {
		return metrics().getHeight();
	}

	@Override
	public int getIconHeight() {
		return metrics().stringWidth(label) + 2 * PAD;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy of the graphics so the translation and rotation do not carry over to the
		// caller's drawing.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(button.getFont());
			g2.setColor(c != null && !c.isEnabled() ? button.getBackground().darker() : button.getForeground());
			FontMetrics fm = metrics();
			// Moves the origin to the baseline, one ascent in from the left and PAD above the
			// bottom, so the rotated text runs upward from there.
			g2.translate(x + fm.getAscent(), y + getIconHeight() - PAD);
			g2.rotate(-Math.PI / 2);
			g2.drawString(label, 0, 0);
		} finally {
			g2.dispose();
		}
	}
}
