package jaltalio;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button drawn as a link: underlined blue text without border or icon, running the action when
 * clicked.
 */
class ActionLink extends JButton {

	ActionLink(final String text, final Action action) {
		super(action);
		// super(action) took its text and icon from the action. These calls replace the label and
		// drop any icon.
		setText("<html><u>" + text + "</u></html>");
		setIcon(null);
		setForeground(Color.BLUE);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
