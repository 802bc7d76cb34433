/*
 * Switches between two prebuilt cards. The wide card has a title, a minimize button and a
 * read-only list of the names from DiffReporter, sorted without regard to case. The narrow card
 * holds one button labelled with the same title. The wide card's ExpandAction2 and the narrow
 * card's CollapseAction2 both call switchCard, which shows the other card, passes the triggering
 * event to each registered expand listener and then records the new state in expanded. Size
 * setters called on the panel are sent to the wide card.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

public class ExpandableCardPanel extends JPanel {
	/**
	 * Background color of the read-only name list.
	 */
	private static Color background = new Color(0x00E0E0E0);
	private JButton minimizeButton;
	private JButton expandButton;
	private JPanel expandedPanel;
	private JPanel collapsedPanel;
	private final List<ActionListener> listeners = new ArrayList<>();
	/**
	 * Preferred sizes of the wide and narrow cards; the wide card's size is replaced whenever
	 * setPreferredSize below is called.
	 */
	private final static Dimension expandedSize = new Dimension(220, 220);
	private final static Dimension collapsedSize = new Dimension(20, 220);
	private final CardLayoutHelper cardLayout;
	/**
	 * Names under which the two cards are added in the constructor and later selected by
	 * switchCard.
	 */
	private final static String expandedCard = "card_expanded";
	private final static String collapsedCard = "card_collapsed";
	private boolean expanded = false;

	public ExpandableCardPanel() {
		super();
		this.cardLayout = new CardLayoutHelper();
		this.setLayout(this.cardLayout);
		// createPanel runs once per card, and each call reassigns minimizeButton and expandButton,
		// so after construction those fields hold the buttons built for the narrow card.
		this.expandedPanel = this.createPanel(false);
		this.collapsedPanel = this.createPanel(true);
		this.add(this.expandedPanel, expandedCard);
		this.add(this.collapsedPanel, collapsedCard);
	}

	private JPanel createPanel(final boolean isCollapsed) {
		final JPanel base = new JPanel(new GridBagLayout());
		base.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final String colorTitle = LocalizedMessages.getMessage(MessageKey.lbl_elt_types_in_model);
		final JLabel mainTitle = new JLabel(colorTitle);
		mainTitle.setToolTipText(LocalizedMessages.getMessage(MessageKey.lbl_elt_types_in_model_tooltip));

		final JToolBar minimizeBar = new JToolBar();
		minimizeBar.setFloatable(false);

		final JToolBar expandBar = new JToolBar();
		expandBar.setFloatable(false);

		final ExpandAction2 expandAction = new ExpandAction2(this, null, IconLoader.loadIcon("minimize.png"));
		// LabeledButton is handed to CollapseAction2 as its icon, so the narrow card's button
		// shows the title text in place of an image.
		final LabeledButton labeledBtn = new LabeledButton(new JButton(), colorTitle);
		final CollapseAction2 compressAction = new CollapseAction2(this, null, labeledBtn);

		this.minimizeButton = new JButton(expandAction);
		this.expandButton = new JButton(compressAction);

		minimizeBar.add(this.minimizeButton);
		expandBar.add(this.expandButton);

		final JTextArea list = new JTextArea();
		TextUndoSupport.forComponent(list);
		list.setToolTipText(LocalizedMessages.getMessage(MessageKey.lbl_elt_types_in_model_tooltip));
		final SizedScrollPane scrollPane = new SizedScrollPane(this, list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		final StringBuilder sb = new StringBuilder();
		// The names are copied before sorting, so the collection from DiffReporter keeps its
		// order; for "beta", "Alpha", "gamma" the text becomes "Alpha\nbeta\ngamma\n".
		final List<String> names = new ArrayList<String>(DiffReporter.getNames());
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		for (final String name : names) {
			sb.append(name);
			sb.append("\n");
		}
		list.setText(sb.toString());
		list.setEditable(false);
		list.setBackground(background);
		// Moving the caret to 0 keeps the list scrolled to its first line after setText.
		list.setCaretPosition(0);

		// Wide card: the title and the minimize toolbar share the top row, with the title taking
		// any spare width. The scroll pane spans both columns underneath and takes all extra
		// space.
		if (!isCollapsed) {
			final GridBagConstraints labelConstraint = new GridBagConstraints();
			labelConstraint.weightx = 1;
			labelConstraint.anchor = GridBagConstraints.SOUTHEAST;
			labelConstraint.fill = GridBagConstraints.BOTH;
			base.add(mainTitle, labelConstraint);
			final GridBagConstraints minimizeConstraint = new GridBagConstraints();
			minimizeConstraint.gridy = 0;
			minimizeConstraint.anchor = GridBagConstraints.NORTHEAST;
			base.add(minimizeBar, minimizeConstraint);
			final GridBagConstraints scrollConstraint = new GridBagConstraints();
			scrollConstraint.gridx = 0;
			scrollConstraint.gridwidth = 2;
			scrollConstraint.weightx = 1;
			scrollConstraint.weighty = 1;
			scrollConstraint.fill = GridBagConstraints.BOTH;
			scrollConstraint.anchor = GridBagConstraints.SOUTHWEST;
			base.add(scrollPane, scrollConstraint);
			base.setPreferredSize(expandedSize);
			return base;
		}

		// Narrow card: only the expand toolbar, given all the weight and pinned to the top right.
		final GridBagConstraints expandConstraint = new GridBagConstraints();
		expandConstraint.weightx = 1;
		expandConstraint.weighty = 1;
		expandConstraint.anchor = GridBagConstraints.NORTHEAST;
		base.add(expandBar, expandConstraint);

		base.setPreferredSize(collapsedSize);

		return base;
	}

	/**
	 * true shows the narrow card and false the wide one. Listeners run in registration order,
	 * after the card has changed but before expanded is updated.
	 */
	final void switchCard(final ActionEvent e, final boolean isExpand) {
		this.cardLayout.show(this, isExpand ? collapsedCard : expandedCard);
		for (final ActionListener listener : this.listeners) {
			listener.actionPerformed(e);
		}
		this.expanded = isExpand;
	}

	public void addExpandListener(final ActionListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Only the wide card is resized, which overrides the size set in createPanel; the calls
	 * FilterConfigPanel makes on its side panel end up here.
	 */
	@Override
	public void setMinimumSize(final Dimension size) {
		this.expandedPanel.setMinimumSize(size);
	}

	@Override
	public void setPreferredSize(final Dimension size) {
		this.expandedPanel.setPreferredSize(size);
	}

}
