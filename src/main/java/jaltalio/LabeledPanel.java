/*
 * Lays out a bold 12-point label above a content panel in a GridBagLayout, giving all spare space
 * to the content.
 */
package jaltalio;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple helper panel that shows a bold label above a content panel
 */
class LabeledPanel extends JPanel {
	final StartMergeDialog owner;

	LabeledPanel(StartMergeDialog _owner) {
		// Starts with an empty label and an empty content panel.
		this(_owner, new JLabel(), new JPanel());
	}

	LabeledPanel(StartMergeDialog _owner, JLabel label, JPanel content) {
		super(new GridBagLayout());
		owner = _owner;
		this.label = label;
		this.content = content;

		IconLoader.setFontStyle(label, Font.BOLD);
		IconLoader.setFontSize(label, 12);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.SOUTHWEST;

		add(label, gbc);
		// The strut does not end its row, so the content lands beside it and is indented 5 pixels
		// from the label's left edge.
		add(Box.createHorizontalStrut(5), new GridBagConstraints());

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// Only the content has weight and fills both ways, so resizing grows the content while the
		// label row keeps its preferred height.
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.fill = GridBagConstraints.BOTH;

		add(content, gbc);
	}

	final JLabel label;
	final JPanel content;
}
