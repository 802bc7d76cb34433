/*
 * Provides a card-based Swing panel that describes the selected merge node in HTML and can be
 * switched between a full view and a one-button view. The expanded card holds a summary label, a
 * toolbar button and a scrolling HTML pane; the collapsed card holds only a toolbar button.
 * setNode builds the HTML from the node's left, base and right elements and their change types: an
 * optional rename note, one message for the merged and final change pair, a filtered-node note, an
 * apply hint with an inline icon image, and a combined-status note. refresh rebuilds the text from
 * the weakly held last node. The two actions call setExpanded, which switches cards and notifies
 * the registered ActionListeners.
 */
package jaltalio;

import com.garravik.module.util.Environment;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
* Shows a panel showing information on the selected node.
*/
public class InfoPanel extends JPanel {
	/**
	 * Card names must match between the add calls in the constructor and the show call in
	 * setExpanded.
	 */
	private static final String EXPANDED_CARD = "card_expanded";
	private static final String COLLAPSED_CARD = "card_collapsed";
	/**
	 * One shared static instance, applied only to the expanded card.
	 */
	private static final Dimension preferredSize = new Dimension(180, 200);
	
	/**
	* Holds every InfoPanel expansion listener.
	*/
	private final List listeners;

	/**
	 * Carries the ExpandAction and sits on the expanded card; clicking it shows the collapsed
	 * card.
	 */
	private final JButton expandButton;
	/**
	 * Carries the CollapseAction and sits on the collapsed card; clicking it shows the expanded
	 * card.
	 */
	private final JButton collapseButton;
	private final JLabel summaryLabel;
	private final JEditorPane htmlPane;
	private final CardLayoutHelper cardLayout;
	private final JPanel expandedPanel = new JPanel(new GridBagLayout());
	private final JPanel collapsedPanel = new JPanel(new GridBagLayout());
	/**
	 * Set by setExpanded to its collapse argument, so it is true after the collapsed card has been
	 * shown.
	 */
	private boolean expanded = false;
	/**
	* The currently selected node, held weakly.
	*/
	private WeakReference selectedRef = new WeakReference(null);

	/**
	* Creates the InfoPanel.
	*
	*/
	public InfoPanel() {
		super();
		listeners = new ArrayList();
		cardLayout = new CardLayoutHelper();
		setLayout(cardLayout);
		expandedPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		expandedPanel.setPreferredSize(preferredSize);
		summaryLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_info_panel));
		// Keeps the label's natural minimum height but lowers its minimum width to 50, so a long
		// summary can be squeezed when the panel narrows.
		Dimension summaryPref = summaryLabel.getMinimumSize();
		summaryLabel.setMinimumSize(new Dimension(50, summaryPref.height));
		// Starts with an empty HTML body; setNode replaces the whole text each time.
		htmlPane = new JEditorPane("text/html", "");
		htmlPane.setEditable(false);
		TextUndoSupport.forComponent(htmlPane);
		JScrollPane htmlScrollPane = createScrollPane(htmlPane);
		Icon expandIcon = IconLoader.loadIcon("minimize.png");
		// A null name leaves the button showing only the icon, with the tooltip set just below.
		AbstractAction expAction = new ExpandAction(this, null, expandIcon);
		expAction.putValue(AbstractAction.SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_hide_info_panel));
		LabeledButton labButton = new LabeledButton(new JButton(), LocalizedMessages.getMessage(MessageKey.lbl_info_panel));
		ImageIcon collapseImage = IconLoader.loadIcon("info_restore.png");
		// The collapsed-card button's icon combines the restore image with a LabeledButton that
		// carries the panel label, passed here as an Icon.
		CompositeIcon2 collapseIcon = new CompositeIcon2(true, new Icon[]{collapseImage, labButton});
		AbstractAction collAction = new CollapseAction(this, null, collapseIcon);
		collAction.putValue(AbstractAction.SHORT_DESCRIPTION, LocalizedMessages.getMessage(MessageKey.tooltip_show_info_panel));
		expandButton = new JButton(expAction);
		collapseButton = new JButton(collAction);
		JToolBar expandToolbar = new JToolBar();
		expandToolbar.setFloatable(false);
		JToolBar collapseToolbar = new JToolBar();
		collapseToolbar.setFloatable(false);
		expandToolbar.add(expandButton);
		collapseToolbar.add(collapseButton);
		GridBagConstraints summaryConstraints = new GridBagConstraints();
		// weightx 1 with fill BOTH lets the summary take all spare width in the header row,
		// pushing the toolbar to the right.
		summaryConstraints.weightx = 1.0;
		summaryConstraints.anchor = GridBagConstraints.SOUTHWEST;
		summaryConstraints.fill = GridBagConstraints.BOTH;
		expandedPanel.add(summaryLabel, summaryConstraints);
		GridBagConstraints collConstraints = new GridBagConstraints();
		// gridy 0 puts the toolbar in the same row as the summary, to its right, anchored
		// top-right.
		collConstraints.gridy = 0;
		collConstraints.anchor = GridBagConstraints.NORTHEAST;
		expandedPanel.add(expandToolbar, collConstraints);
		GridBagConstraints htmlConstraints = new GridBagConstraints();
		// gridx 0 with gridwidth 2 makes the pane span both header columns below them; weighty 1
		// gives it all extra height.
		htmlConstraints.gridx = 0;
		htmlConstraints.gridwidth = 2;
		htmlConstraints.weightx = 1.0;
		htmlConstraints.weighty = 1.;
		htmlConstraints.fill = GridBagConstraints.BOTH;
		htmlConstraints.anchor = GridBagConstraints.SOUTHWEST;
		expandedPanel.add(htmlScrollPane, htmlConstraints);
		GridBagConstraints expandConstraints = new GridBagConstraints();
		// Both weights at 1 with a NORTHEAST anchor and no fill pin the lone toolbar to the
		// top-right of the collapsed card.
		expandConstraints.weightx = 1.0;
		expandConstraints.weighty = 1.0;
		expandConstraints.anchor = GridBagConstraints.NORTHEAST;
		collapsedPanel.add(collapseToolbar, expandConstraints);
		add(expandedPanel, EXPANDED_CARD);
		add(collapsedPanel, COLLAPSED_CARD);
	}

	/**
	* Creates a scroll pane containing the components given by comp.
	*
	* @param comp the component to wrap within the scroll pane
	* @return the newly-created scroll pane
	*/
	private JScrollPane createScrollPane(JComponent comp) {
		// Keeps the computed preferred width but fixes the preferred height at 100; the 50 by 50
		// minimum lets the parent shrink the pane well below that.
		JScrollPane answer = new JScrollPane(comp);
		Dimension orig = new Dimension(answer.getPreferredSize());
		orig.height = 100;
		answer.setPreferredSize(orig);
		answer.setMinimumSize(new Dimension(50, 50));
		return answer;
	}

	/**
	* Sets the info panel text according to the given node.
	*/
	public void setNode(MergeNode2 treeNode) {
		// A null node leaves the body empty and also replaces the weak reference with one to null,
		// so a later refresh stays empty.
		StringBuilder body = new StringBuilder();
		selectedRef = new WeakReference(treeNode);
		if (treeNode != null) {
			// Defaults to one font at 8.5px; when the default locale equals the Japanese language
			// setting's locale, a different font chosen by whether the platform is Windows is used
			// at 9px.
			String fontName = "Tahoma";
			String fontSize = "8.5px";
			if (LanguageSetting.Japanese.toLocale().equals(LocalizedMessages.getDefaultLocale())) {
				fontName = Environment.isWindows() ? "Meiryo" : "MS PGothic";
				fontSize = "9px";
			}
			// Every message below is appended inside this div, which is closed after the
			// combined-status note.
			body.append("<div style=\"font-size: " + fontSize + "; font-family:" + fontName + "\">");
			ThreeWayTreeNode tkNode = treeNode.getElement();
			Element2 left = tkNode.getLeft();
			Element2 base = tkNode.getBase();
			Element2 right = tkNode.getRight();
			// primaryOf gives left, else base, else right; it drives the container test and the
			// rename description.
			Element2 ki = primaryOf(tkNode);
			// getRole yields Target when a base element exists, Contributor when only right
			// exists, and null otherwise; it is passed on for the summary name text.
			ModelTarget filter = getRole(tkNode);
			String mes = LocalizedMessages.formatMessage2(MessageKey.lbl_info_panel_about, DiffTreeCellRenderer.getNameText(treeNode, filter));
			summaryLabel.setText(mes);
			summaryLabel.setToolTipText(mes);
			Icon icon = DiffTreeCellRenderer.getNodeKindIcon(treeNode);
			summaryLabel.setIcon(icon);
			// Rename notes are considered only when a left element exists and it is not a line,
			// transition, junction, port or note.
			boolean branchesEx = left != null &&
			                     !(left instanceof Line) &&
			                     !(left instanceof Transition) &&
			                     !(left instanceof Junction) &&
			                     !(left instanceof PortElement) &&
			                     !(left instanceof StateflowNote);
			if (branchesEx) {
				String leftName;
				try {
					// Element kinds whose getName throws UnsupportedOperationException count as
					// unnamed, which skips the rename note.
					leftName = left.getName();
				} catch (UnsupportedOperationException e) {
					leftName = null;
				}
				// && binds tighter than ||, so the container test applies only to the SystemNode
				// case; any ModelNode counts on its own.
				boolean targetIsContainer = ki instanceof ModelNode
				                            || ki instanceof SystemNode && ki.getContainer() instanceof ModelNode;
				// Containers, and blocks whose container is a ModelNode, never get a rename
				// message.
				if (leftName != null && !targetIsContainer) {
					// A missing base or right counts as no difference. Example: left named A, base
					// B, right A gives only leftBaseDiff, so the two-name message with the target
					// flavor is written.
					boolean leftBaseDiff = base != null && !leftName.equals(base.getName());
					boolean leftRightDiff = right != null && !leftName.equals(right.getName());
					if (leftBaseDiff || leftRightDiff) {
						String var = DiffTreeCellRenderer.describeElement(ki);
						if (leftBaseDiff && leftRightDiff) {
							// Both sides differ, so one message names left, base and right; both
							// are non-null because each diff flag requires its element.
							body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_rename_msg, var, getDisplayName(left), getDisplayName(base), getDisplayName(right)));
						} else if (leftBaseDiff) {
							String leftType = LocalizedMessages.getMessage(MessageKey.sbstree_flavor_target);
							body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_rename_msg2, var, getDisplayName(left), getDisplayName(base), leftType));
						} else if (leftRightDiff) {
							String rightType = LocalizedMessages.getMessage(MessageKey.sbstree_flavor_contrib);
							body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_rename_msg2, var, getDisplayName(left), getDisplayName(right), rightType));
						}
					}
				}
			}
			// mChange is the merged change and yChange the final change; the chain below writes at
			// most one message, from the first branch whose pair matches.
			ChangeType mChange = tkNode.getMergedChange();
			ChangeType yChange = tkNode.getFinalChange();
			boolean executed = treeNode.hasExecuted();
			// After execution both changes count as UNCHANGED, and since every branch below needs
			// at least one non-UNCHANGED side, no change message is written.
			if (executed) {
				mChange = ChangeType.UNCHANGED;
				yChange = ChangeType.UNCHANGED;
			}
			if (ChangeType.DELETED.equals(mChange) && ChangeType.DELETED.equals(yChange)) {
				// Deleted on both sides names the left element; added on both sides names the base
				// element.
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_del_both_msg, getDisplayName(left)));
			} else if (ChangeType.ADDED.equals(mChange) && ChangeType.ADDED.equals(yChange)) {
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_add_both_msg, getDisplayName(base)));
			} else if ((ChangeType.ADDED.equals(mChange) || ChangeType.DELETED.equals(mChange)) && (ChangeType.ADDED.equals(yChange) || ChangeType.DELETED.equals(yChange))) {
				String name;
				String mchg = "";
				String ychg = "";
				if (ChangeType.ADDED.equals(mChange)) {
					name = getDisplayName(base);
				} else {
					name = getDisplayName(right);
				}
				switch (mChange) {
				case ADDED:
					mchg = LocalizedMessages.getMessage(MessageKey.classification_added);
					break;
				case DELETED:
					mchg = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					break;
				}
				switch (yChange) {
				case ADDED:
					ychg = LocalizedMessages.getMessage(MessageKey.classification_added);
					break;
				case DELETED:
					ychg = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					break;
				}
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_add_del_msg, name, mchg, ychg));
			} else if ((ChangeType.ADDED.equals(mChange) || ChangeType.DELETED.equals(mChange)) && ChangeType.UNCHANGED.equals(yChange) ||
				(ChangeType.ADDED.equals(yChange) || ChangeType.DELETED.equals(yChange)) && ChangeType.UNCHANGED.equals(mChange)) {
				String changeClass = "";
				String baseName = "";
				// The flavor names the side that changed: contributor when the merged change is
				// UNCHANGED, target otherwise.
				String flavor = ChangeType.UNCHANGED.equals(mChange) ? LocalizedMessages.getMessage(MessageKey.sbstree_flavor_contrib) : LocalizedMessages.getMessage(MessageKey.sbstree_flavor_target);
				switch (mChange) {
				case ADDED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_added);
					baseName = getDisplayName(base);
					break;
				case DELETED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					baseName = getDisplayName(left);
					break;
				}
				// Example: mChange UNCHANGED and yChange ADDED leaves the first switch empty, then
				// takes the name from right with the added text and the contributor flavor.
				switch (yChange) {
				case ADDED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_added);
					baseName = getDisplayName(right);
					break;
				case DELETED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					baseName = getDisplayName(left);
					break;
				}
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_add_del_msg2, baseName, changeClass, flavor));
			} else if (ChangeType.CHANGED.equals(mChange) && ChangeType.UNCHANGED.equals(yChange) ||
				ChangeType.CHANGED.equals(yChange) && ChangeType.UNCHANGED.equals(mChange)) {
				String name = ChangeType.UNCHANGED.equals(mChange) ? getDisplayName(right) : getDisplayName(base);
				String contributor = ChangeType.UNCHANGED.equals(mChange) ? LocalizedMessages.getMessage(MessageKey.sbstree_flavor_contrib) : LocalizedMessages.getMessage(MessageKey.sbstree_flavor_target);
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_single_attr_change_msg, name, contributor));
			} else if (ChangeType.CHANGED.equals(mChange) && ChangeType.CHANGED.equals(yChange)) {
				String name = getDisplayName(base);
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_both_attr_change_msg, name));
			} else if ((ChangeType.ADDED.equals(mChange) || ChangeType.DELETED.equals(mChange)) && ChangeType.CHANGED.equals(yChange)) {
				String changeClass = "";
				String baseName = "";
				switch (mChange) {
				case ADDED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_added);
					baseName = getDisplayName(base);
					break;
				case DELETED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					baseName = getDisplayName(left);
					break;
				}
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_tad_cc, baseName, changeClass));
			} else if ((ChangeType.ADDED.equals(yChange) || ChangeType.DELETED.equals(yChange)) && ChangeType.CHANGED.equals(mChange)) {
				String changeClass = "";
				String baseName = "";
				switch (yChange) {
				case ADDED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_added);
					baseName = getDisplayName(right);
					break;
				case DELETED:
					changeClass = LocalizedMessages.getMessage(MessageKey.classification_deleted);
					baseName = getDisplayName(left);
					break;
				}
				body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_cad_tc, baseName, changeClass));
			}
			//Handles Filtered nodes
			if (tkNode.getMergeStatus() == MergeStatus.UNCHANGED && tkNode.getStatus() != MergeStatus.UNCHANGED) {
				if (tkNode.hasOverride()) {
					body.append(LocalizedMessages.getMessage(MessageKey.infopanel_filtered_element));
				} else {
					body.append(LocalizedMessages.getMessage(MessageKey.infopanel_filtered_attributes));
				}
			}
			//Shows the apply hint for nodes that have not been executed
			if (!treeNode.hasExecuted() && treeNode.getResult() != null) {
				// Nodes with an unchanged source get no hint at all; otherwise an unresolved
				// dependency writes the blocked message and suppresses the icon hint.
				boolean skipComputationHint = MergeUtils.hasUnchangedSource(treeNode);
				if (!skipComputationHint) {
					if (MergeUtils.hasUnresolvedDependency(treeNode)) {
						body.append(LocalizedMessages.getMessage(MessageKey.infopanel_blocked_msg));
					} else if (DiffIcons.getExecutionResult(treeNode) != null) {
						ChangeType changeType = DiffIcons.getChangeType(treeNode);
						if (changeType != null) {
							boolean iconFound = true;
							String conflictHint = "";
							// A direct conflict takes precedence over an indirect one; the suffix
							// selects both the icon file and the message family below.
							if (treeNode.isConflicted()) {
								conflictHint = "_conflict";
							} else if (MergeUtils.hasIndirectConflict(treeNode)) {
								conflictHint = "_indirect_conflict";
							}
							String iconResource = null;
							switch (changeType) {
							case ADDED:
								// Example: a DELETED change with a direct conflict resolves to
								// mc_del_conflict.png in the icon directory; the path becomes a
								// file URL in the img tag.
								iconResource = FileUtil.toPathString(new File(IconLoader.getIconDirectory(), "mc_add" + conflictHint + ".png"));
								break;
							case DELETED:
								iconResource = FileUtil.toPathString(new File(IconLoader.getIconDirectory(), "mc_del" + conflictHint + ".png"));
								break;
							case CHANGED:
								iconResource = FileUtil.toPathString(new File(IconLoader.getIconDirectory(), "mc_chg" + conflictHint + ".png"));
								break;
							default:
								// Any other change type has no icon, so no hint is written.
								iconFound = false;
								break;
							}
							if (iconFound) {
								// No conflict: which of the two apply messages is used depends
								// only on isModified.
								if ("".equals(conflictHint)) {
									if (!treeNode.isModified()) {
										body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_msg, "<img src=\"file:///" + iconResource + "\">"));
									} else {
										body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_msg2, "<img src=\"file:///" + iconResource + "\">"));
									}
								} else if ("_conflict".equals(conflictHint)) {
									// A direct conflict that also has an indirect one gets the
									// third message and its warning; otherwise isModified chooses
									// between the fourth and fifth, each followed by its own
									// warning.
									if (MergeUtils.hasIndirectConflict(treeNode)) {
										body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_msg3, "<img src=\"file:///" + iconResource + "\">"));
										body.append(LocalizedMessages.getMessage(MessageKey.infopanel_apply_msg3_warn));
									} else {
										if (treeNode.isModified()) {
											body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_msg4, "<img src=\"file:///" + iconResource + "\">"));
											body.append(LocalizedMessages.getMessage(MessageKey.infopanel_apply_msg4_warn));
										} else {
											body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_msg5, "<img src=\"file:///" + iconResource + "\">"));
											body.append(LocalizedMessages.getMessage(MessageKey.infopanel_apply_msg5_warn));
										}
									}
								} else if ("_indirect_conflict".equals(conflictHint)) {
									// Only an indirect conflict: one message with the icon and no
									// extra warning.
									body.append(LocalizedMessages.formatMessage2(MessageKey.infopanel_apply_indirect_conflict_msg, "<img src=\"file:///" + iconResource + "\">"));
								}
							}
						}
					}
				}
			}
			//Shows the combined change state of the node
			switch (treeNode.getCombinedStatus()) {
			case CONFLICT:
				body.append(LocalizedMessages.getMessage(MessageKey.infopanel_cc_info_conflict_msg));
				break;
			case CHANGED:
				body.append(LocalizedMessages.getMessage(MessageKey.infopanel_cc_info_changed_msg));
				break;
			default:
				break;
			}
			body.append("</div>");
		}
		// Always replaces the whole pane text, with an empty string when the node is null.
		htmlPane.setText(body.toString());
	}

	/**
	 * Returns the first non-null of left, base and right, or null when all three are null.
	 */
	private Element2 primaryOf(ThreeWayTreeNode treeNode) {
		Element2 left = treeNode.getLeft();
		Element2 base = treeNode.getBase();
		Element2 right = treeNode.getRight();
		if (left != null) {
			return left;
		}
		if (base != null) {
			return base;
		}
		return right;
	}
	
	/**
	 * Base wins even when left is present; left alone yields null.
	 */
	private ModelTarget getRole(ThreeWayTreeNode treeNode) {
		Element2 base = treeNode.getBase();
		Element2 right = treeNode.getRight();
		if (base != null) {
			return ModelTarget.Target;
		} else if (right != null) {
			return ModelTarget.Contributor;
		} else {
			return null;
		}
	}
	
	/**
	* Sets the InfoPanel state to either expanded or collapsed.
	*
	* @param source the ActionEvent that triggered the state change, if any
	*/
	final void setExpanded(ActionEvent source, boolean collapse) {
		// collapse true shows the collapsed card and false the expanded one; ExpandAction passes
		// true and CollapseAction passes false.
		cardLayout.show(this, collapse ? COLLAPSED_CARD : EXPANDED_CARD);
		// Listeners are called in registration order after the card switch, each with the same
		// event, which may be null.
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ActionListener listener = (ActionListener)iterator.next();
			listener.actionPerformed(source);
		}
		expanded = collapse;
	}

	private String getDisplayName(Element2 el) {
		// el must be non-null; the label is HTML-escaped because it is inserted into the pane's
		// HTML.
		String name = el.getLabel();
		return HtmlTextExtractor.escapeHtml(name);
	}
	
	/**
	* Adds an ActionListener to receive InfoPanel expansion events.
	*
	* @param listener the listener to be notified when the InfoPanel changes state
	*/
	public void addExpansionListener(ActionListener listener) {
		// No duplicate check, so a listener added twice is notified twice per change.
		listeners.add(listener);
	}

	/**
	 * Rebuilds the text from the last node given to setNode; if that node has been collected, the
	 * weak reference yields null and the pane is cleared.
	 */
	public void refresh() {
		//Refreshes the text containing in the html pane
		setNode((MergeNode2) selectedRef.get());
	}

	/**
	 * The size goes to the expanded card rather than this panel; super is not called, so the
	 * panel's own minimum and the collapsed card stay unchanged.
	 */
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		expandedPanel.setMinimumSize(minimumSize);
	}

}
