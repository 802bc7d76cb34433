/*
 * Shows and edits the audit record (reviewed flag, tags, comments, user, timestamp) of either one
 * merge node or a set of nodes, and writes the edits back to AuditStore. setSubject or setSubjects
 * picks the mode and subjects. refresh then enables the panel, reloads the fields from the store
 * with the updating flag set, and reapplies the autofill preference. Field listeners route each
 * user edit to onEdited, which enables Apply and Revert; apply validates, saves through saveSingle
 * or saveMany, then reloads. In MANY mode, values that differ between nodes show as variousText or
 * as tri-state checks, and saving leaves each node's own value wherever that placeholder or
 * indeterminate state remains. AuditStore callbacks refresh the panel, which overwrites unsaved
 * field text, while the autofill preference callback only re-runs updateFieldState.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.Pair;

import org.apache.log4j.Logger;

/**
 * Serves as a tab through getPanel and getHeaderPanel, and listens both to the autofill preference
 * and to AuditStore; those callbacks end in updateFieldState or refresh.
 */
public class AuditPanel implements TabDescriptor, DataListener<Boolean>,
        AuditListener {

    private static final Logger logger = Logger.getLogger(AuditPanel.class);

    final static ImageIcon auditingIcon = IconLoader
            .loadIcon("auditing_preferences_16.png");
    private static final ImageIcon tabIcon = IconLoader
            .loadIcon("audit-tab_16.png");
    private static final ImageIcon tabIconLarge = IconLoader
            .loadIcon("audit-tab_32.png");

    /**
     * Placeholder for a field whose value differs across the selected nodes; validateInput and
     * saveMany treat a field whose text equals it exactly as unchanged, so typing this same text
     * is also read as unchanged.
     */
    final static String variousText = LocalizedMessages
            .getMessage(MessageKey.auditing_various);

    /**
     * Selects whether singleSubjectRef (SINGLE) or subjectRefs (MANY) is the live subject;
     * hasSubject and the load and save paths ignore the other field.
     */
    private PanelMode mode;
    /**
     * Node edited in SINGLE mode, or null when there is none or it had no audit content; held
     * weakly so the panel does not keep the node reachable.
     */
    private WeakReference singleSubjectRef;
    /**
     * Nodes edited together, in list order; null when setSubjects got null and empty when no node
     * had audit content, and hasSubject counts both as no subject.
     */
    private Set subjectRefs;

    private AuditPanelActions actions;
    private JToolBar toolBar;

    private final JPanel mainPanel = new JPanel();

    // buttons
    private JButton applyButton;
    private JButton clearButton;
    private JButton getButton;
    private JButton helpButton;
    private JButton revertButton;

    /**
     * In MANY mode loadMany sets the combined reviewed state here, and saveMany leaves each node's
     * flag untouched while this box reads INDETERMINATE.
     */
    private final TriStateCheckBox reviewedBox = new TriStateCheckBox(
            LocalizedMessages.getMessage(MessageKey.auditing_reviewed));
    private final TagField tagsField = new TagField();
    final ReadOnlyTextArea commentsArea = new ReadOnlyTextArea();
    /**
     * Lists AuditStore's recent paths; each load builds a new model from them.
     */
    final JComboBox commentCombo = new JComboBox();

    /**
     * Typed into only while the autofill preference is off; updateFieldState disables this field
     * and timestampField otherwise.
     */
    private final JTextField userField = new JTextField(10);
    private final JTextField timestampField = new JTextField(10);

    /**
     * True while reloadContent writes the fields, so the document and action events those writes
     * fire are dropped by onEdited and do not enable Apply and Revert.
     */
    private boolean updating = false;

    /**
     * Builds the controls before the first refresh so that refresh can enable, fill and adjust
     * them; with no subject yet, that refresh disables the whole panel. Registering with
     * AuditStore and the preference comes last, and their callbacks drive later updates.
     */
    public AuditPanel(MergeWindow mergeWindow) {
        this.mode = PanelMode.SINGLE;
        this.actions = new AuditPanelActions(this);
        toolBar = IconLoader.createToolBar();
        // The settings button lives in the header toolbar returned by getHeaderPanel, not in
        // mainPanel.
        JButton settingsButton = new JButton(actions.openSettingsAction);
        toolBar.add(settingsButton);
        settingsButton.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_open_settings_tooltip));
        this.mode = PanelMode.SINGLE;
        buildUi();
        refresh();
        // From here on, store changes reach onHasAuditsChanged and onAuditsUpdated.
        AuditStore.getInstance().addListener(this);
        SimDiffPreferences.getInstance().auditingAutofillUserDate
                .addListener(this);
    }

    /**
     * Creates the buttons from the shared actions, routes every input to onEdited through the
     * forwarders, and adds undo support to the three text components. The buttons must exist
     * before the final updateFieldState, which hides getButton, and before any listener can reach
     * onEdited.
     */
    protected void initControls() {
        ActionForwarder actionForwarder = new ActionForwarder(this);
        DocumentForwarder documentForwarder = new DocumentForwarder(this);
        FieldKeyListener keyListener = new FieldKeyListener(this);

        applyButton = new JButton(actions.applyAction);
        IconLoader.styleButton(applyButton);
        clearButton = new JButton(actions.clearAction);
        IconLoader.styleButton(clearButton);
        revertButton = new JButton(actions.revertAction);
        IconLoader.styleButton(revertButton);
        getButton = new JButton(actions.getAction);
        helpButton = new JButton(actions.helpAction);

        commentsArea.setBorder(null);
        // Gives the comments area the same font as the single-line fields.
        commentsArea.setFont(userField.getFont());
        commentsArea.setMinimumSize(new Dimension(50, 20));
        commentCombo.addActionListener(new TagSelectionListener(this));
        commentCombo.setRenderer(new TagRenderer(this, commentCombo
                .getRenderer()));

        // Toggling the reviewed box, actions on the tag field and actions on its editor all count
        // as edits.
        reviewedBox.addActionListener(actionForwarder);
        tagsField.addActionListener(actionForwarder);
        tagsField.getEditor().addActionListener(actionForwarder);
        // Document listeners see every text change, programmatic ones included; those made during
        // reloadContent are dropped by the updating flag.
        userField.getDocument().addDocumentListener(documentForwarder);
        timestampField.getDocument().addDocumentListener(documentForwarder);
        commentsArea.getDocument().addDocumentListener(documentForwarder);
        commentsArea.addKeyListener(keyListener);
        timestampField.addKeyListener(keyListener);
        userField.addKeyListener(keyListener);

        TextUndoSupport.forComponent(userField);
        TextUndoSupport.forComponent(timestampField);
        TextUndoSupport.forComponent(commentsArea);

        applyButton.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_apply_tooltip));
        clearButton.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_clear_tooltip));
        revertButton.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_revert_tooltip));
        getButton.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_get_tooltip));
        commentsArea.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_comments_tooltip));
        commentCombo
                .setToolTipText(LocalizedMessages
                        .getMessage(MessageKey.auditing_panel_previous_comment_tooltip));
        reviewedBox.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_reviewed_tooltip));
        userField.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_user_tooltip));
        timestampField.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_timestamp_tooltip));
        // Applies the autofill preference once now; each refresh applies it again.
        updateFieldState();
    }

    /**
     * Entry point for each edit reported by the forwarders. While a reload is writing the fields
     * it does nothing; otherwise it recomputes Clear and enables Apply and Revert.
     */
    final void onEdited() {
        if (updating)
            return;
        updateClearButton();
        setApplyRevertEnabled(true);
    }

    /**
     * Clear is enabled when any field holds something: reviewed checked, at least one tag in
     * SELECTED state, or non-empty comments, user or timestamp text. For example, a typed user
     * name alone, with everything else empty, still enables it. A null tag-state map counts as no
     * selected tags.
     */
    private void updateClearButton() {
        Map map = tagsField.getTagStates();
        boolean enabled = reviewedBox.isSelected()
                || (map != null && map.containsValue(CheckState.SELECTED))
                || !commentsArea.getText().isEmpty()
                || !userField.getText().isEmpty()
                || !timestampField.getText().isEmpty();
        clearButton.setEnabled(enabled);
    }

    /**
     * Both buttons always change together; calls made while updating is true are ignored, which is
     * why reloadContent clears the flag before disabling them.
     */
    private void setApplyRevertEnabled(boolean enablePanel) {
        if (updating)
            return;
        applyButton.setEnabled(enablePanel);
        revertButton.setEnabled(enablePanel);
    }

    /**
     * The controls must exist before layoutComponents places them.
     */
    protected void buildUi() {
        initControls();
        layoutComponents();
    }

    /**
     * Lays out the rows on a GridBagLayout: a nested tags row, the comments label beside the
     * scrolling comments area, the recent-comment combo under the area, then user, timestamp and
     * the get button, and a bottom button bar. A constraint with gridwidth REMAINDER ends its row,
     * so the order of the add calls is the layout order.
     */
    protected void layoutComponents() {
        JPanel panel = mainPanel;
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // Reviewed box, tags label and tag field share one nested row, where only the tag field
        // takes extra width (weightx 1.0).
        JPanel tagsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints reviewedCons = createConstraints();
        reviewedCons.anchor = GridBagConstraints.LINE_START;
        reviewedCons.fill = GridBagConstraints.NONE;
        tagsPanel.add(reviewedBox, reviewedCons);
        JLabel tagsLabel = new JLabel(
                LocalizedMessages.getMessage(MessageKey.auditing_panel_tags_label));
        tagsLabel
                .setToolTipText(LocalizedMessages
                        .getMessage(MessageKey.auditing_panel_tags_tooltip));
        GridBagConstraints constraints_1 = createConstraints();
        constraints_1.anchor = GridBagConstraints.LINE_START;
        constraints_1.fill = GridBagConstraints.NONE;
        tagsPanel.add(tagsLabel, constraints_1);
        GridBagConstraints tagsFieldCons = createConstraints();
        tagsFieldCons.anchor = GridBagConstraints.LINE_START;
        tagsFieldCons.weightx = 1.0;
        tagsFieldCons.fill = GridBagConstraints.HORIZONTAL;
        tagsPanel.add(tagsField, tagsFieldCons);
        GridBagConstraints tagsPanelCons = new GridBagConstraints();
        tagsPanelCons.anchor = GridBagConstraints.LINE_START;
        tagsPanelCons.gridwidth = GridBagConstraints.REMAINDER;
        tagsPanelCons.weightx = 1.0;
        tagsPanelCons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(tagsPanel, tagsPanelCons);
        JLabel commentsLabel = new JLabel(
                LocalizedMessages.getMessage(MessageKey.auditing_panel_comments_label));
        commentsLabel
                .setToolTipText(LocalizedMessages
                        .getMessage(MessageKey.auditing_panel_comments_tooltip));
        GridBagConstraints commentsLabelCons = createConstraints();
        // Only this constraint loses its bottom inset; createConstraints gives each call its own
        // Insets, so this change does not spread to other constraints.
        commentsLabelCons.insets.bottom = 0;
        commentsLabelCons.anchor = GridBagConstraints.LINE_START;
        commentsLabelCons.fill = GridBagConstraints.NONE;
        panel.add(commentsLabel, commentsLabelCons);
        JScrollPane commentsScroll = new JScrollPane(commentsArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Minimum viewport of 40 character columns by 2 text rows, so the area keeps that size
        // when GridBagLayout falls back to minimum sizes.
        Dimension scrollSize = new Dimension(commentsArea.getColumnWidth() * 40,
                commentsArea.getRowHeight() * 2);
        commentsScroll.getViewport().setMinimumSize(scrollSize);
        GridBagConstraints commentsScrollCons = createConstraints();
        commentsScrollCons.insets.bottom = 0;
        commentsScrollCons.anchor = GridBagConstraints.LINE_START;
        commentsScrollCons.gridwidth = GridBagConstraints.REMAINDER;
        commentsScrollCons.weightx = 1.0;
        // This is the only vertical weight in mainPanel, so all extra height goes to the comments
        // area.
        commentsScrollCons.weighty = 1.0;
        commentsScrollCons.fill = GridBagConstraints.BOTH;
        panel.add(commentsScroll, commentsScrollCons);
        GridBagConstraints constraints_2 = createConstraints();
        constraints_2.anchor = GridBagConstraints.LINE_START;
        constraints_2.fill = GridBagConstraints.NONE;
        // Empty glue fills the label column so the combo lines up under the comments area.
        panel.add(Box.createHorizontalGlue(), constraints_2);
        GridBagConstraints commentComboCons = createConstraints();
        commentComboCons.insets.top = 0;
        commentComboCons.anchor = GridBagConstraints.LINE_START;
        commentComboCons.gridwidth = GridBagConstraints.REMAINDER;
        commentComboCons.weightx = 1.0;
        commentComboCons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(commentCombo, commentComboCons);
        GridBagConstraints strutCons = new GridBagConstraints();
        strutCons.gridwidth = GridBagConstraints.REMAINDER;
        // 2-pixel spacer on its own row between the combo and the user row.
        panel.add(Box.createVerticalStrut(2), strutCons);
        JLabel userLabel = new JLabel(
                LocalizedMessages.getMessage(MessageKey.auditing_panel_user_label));
        userLabel.setToolTipText(LocalizedMessages
                .getMessage(MessageKey.auditing_panel_user_tooltip));
        GridBagConstraints userLabelCons = createConstraints();
        userLabelCons.anchor = GridBagConstraints.LINE_START;
        userLabelCons.fill = GridBagConstraints.NONE;
        panel.add(userLabel, userLabelCons);
        GridBagConstraints userFieldCons = createConstraints();
        userFieldCons.anchor = GridBagConstraints.LINE_START;
        userFieldCons.fill = GridBagConstraints.HORIZONTAL;
        userFieldCons.weightx = 1.0;
        panel.add(userField, userFieldCons);
        JLabel timestampLabel = new JLabel(
                LocalizedMessages.getMessage(MessageKey.auditing_panel_timestamp_label));
        timestampLabel
                .setToolTipText(LocalizedMessages
                        .getMessage(MessageKey.auditing_panel_timestamp_tooltip));
        GridBagConstraints timestampLabelCons = createConstraints();
        timestampLabelCons.anchor = GridBagConstraints.LINE_START;
        timestampLabelCons.fill = GridBagConstraints.NONE;
        panel.add(timestampLabel, timestampLabelCons);
        GridBagConstraints timestampFieldCons = createConstraints();
        timestampFieldCons.anchor = GridBagConstraints.LINE_START;
        timestampFieldCons.fill = GridBagConstraints.HORIZONTAL;
        // RELATIVE marks the timestamp field as next-to-last in its row; the get button and the
        // row-ending glue follow it.
        timestampFieldCons.gridwidth = GridBagConstraints.RELATIVE;
        timestampFieldCons.weightx = 1.0;
        panel.add(timestampField, timestampFieldCons);
        GridBagConstraints getButtonCons = createConstraints();
        getButtonCons.anchor = GridBagConstraints.LINE_START;
        panel.add(getButton, getButtonCons);
        GridBagConstraints hglueEndCons = new GridBagConstraints();
        hglueEndCons.anchor = GridBagConstraints.LINE_START;
        hglueEndCons.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createHorizontalGlue(), hglueEndCons);
        GridBagConstraints strut2Cons = new GridBagConstraints();
        strut2Cons.gridwidth = GridBagConstraints.REMAINDER;
        // 6-pixel spacer separates the fields from the button bar.
        panel.add(Box.createVerticalStrut(6), strut2Cons);

        // Button bar: help on the left in a non-floating toolbar, then glue with weightx 1.0 that
        // takes all spare width, so Clear, Revert and Apply sit at the right end in that order.
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        JToolBar helpToolbar = new JToolBar();
        helpToolbar.setFloatable(false);
        helpToolbar.add(helpButton);
        GridBagConstraints helpCons = createConstraints();
        helpCons.anchor = GridBagConstraints.WEST;
        helpCons.fill = GridBagConstraints.NONE;
        buttonsPanel.add(helpToolbar, helpCons);
        GridBagConstraints toolbarGlueCons = new GridBagConstraints();
        toolbarGlueCons.anchor = GridBagConstraints.WEST;
        toolbarGlueCons.fill = GridBagConstraints.HORIZONTAL;
        toolbarGlueCons.weightx = 1.0;
        buttonsPanel.add(Box.createHorizontalGlue(), toolbarGlueCons);

        GridBagConstraints clearCons = createConstraints();
        clearCons.anchor = GridBagConstraints.WEST;
        clearCons.fill = GridBagConstraints.NONE;
        buttonsPanel.add(clearButton, clearCons);

        GridBagConstraints revertCons = createConstraints();
        revertCons.anchor = GridBagConstraints.WEST;
        revertCons.fill = GridBagConstraints.NONE;
        buttonsPanel.add(revertButton, revertCons);

        GridBagConstraints applyCons = createConstraints();
        applyCons.anchor = GridBagConstraints.WEST;
        applyCons.fill = GridBagConstraints.NONE;
        buttonsPanel.add(applyButton, applyCons);

        GridBagConstraints buttonsCons = new GridBagConstraints();
        buttonsCons.anchor = GridBagConstraints.LINE_START;
        buttonsCons.gridwidth = GridBagConstraints.REMAINDER;
        buttonsCons.fill = GridBagConstraints.HORIZONTAL;
        buttonsCons.weightx = 1;
        panel.add(buttonsPanel, buttonsCons);
    }

    /**
     * With autofill on, user and timestamp cannot be typed and the get button is hidden, because
     * validateInput fills both at save time. refresh calls this after setPanelEnabled so that it
     * overrides the recursive enable.
     */
    private void updateFieldState() {
        boolean auto = (Boolean) SimDiffPreferences.getInstance().auditingAutofillUserDate
                .getValue();
        timestampField.setEnabled(!auto);
        userField.setEnabled(!auto);
        getButton.setVisible(!auto);
    }

    /**
     * Fills the fields for the current mode with updating set, so the writes do not count as
     * edits. It then clears the flag and disables Apply and Revert, since the fields now match the
     * store. Any unsaved text in the fields is overwritten.
     */
    protected void reloadContent() {
        updating = true;
        switch (mode) {
        case SINGLE:
            loadSingle();
            break;
        case MANY:
            loadMany();
            break;
        default:
            break;
        }
        updating = false;
        setApplyRevertEnabled(false);
    }

    /**
     * With no subject or no stored snapshot, the fields get a null date passed through formatDate,
     * null user and comments, unchecked reviewed and no tags. The tag field always receives the
     * full TagStore list together with the subject's own tags.
     */
    protected void loadSingle() {
        Snapshot a = getCurrentData();
        Date date = null;
        String name = null;
        String comments = null;
        boolean reviewed = false;
        Set tags = new HashSet();
        if (a != null) {
            date = a.getDate();
            name = a.getName();
            comments = a.getDescription();
            reviewed = a.isActive();
            tags = a.getTags();
        }
        timestampField.setText(TagUtil.formatDate(date));
        userField.setText(name);
        commentsArea.setText(comments);
        reviewedBox.setSelected(reviewed);
        tagsField.setTags(TagStore.getInstance().getTags(), tags);
        // The combo model is rebuilt on every load, so the recent paths in it are current.
        List listItems = AuditStore.getInstance().getRecentPaths();
        DefaultComboBoxModel model = new DefaultComboBoxModel(listItems
                .toArray());
        commentCombo.setModel(model);
        // Clear's state and label are set here because onEdited ignored the events fired by the
        // writes above.
        updateClearButton();
        clearButton.setText(LocalizedMessages
                .getMessage(ComponentMessages.auditing_clear_single));
    }

    /**
     * Merges the snapshots of all subjects into one view. Each tag gets a CheckState combined
     * across nodes, reviewed is combined the same way, and comments, user and date show the shared
     * value, or variousText when any node differs.
     */
    protected void loadMany() {
        Map snapshots = getMultiData();
        Map tagMap = new LinkedHashMap();
        Set tagSelections = TagStore.getInstance().getTags();
        String comments = null;
        String user = null;
        Date date = null;
        CheckState reviewed = null;
        boolean userDiffers = false;
        boolean commentsDiffer = false;
        boolean dateDiffers = false;
        Snapshot first = null;
        if (snapshots != null) {
            // Union of every tag used by any subject, in first-seen order, so each tag is combined
            // over all nodes, including nodes that lack it.
            Collection tagSet = new LinkedHashSet();
            for (Iterator i = snapshots.values().iterator(); i.hasNext();) {
                Snapshot a = (Snapshot) i.next();
                tagSet.addAll(a.getTags());
            }
            for (Iterator i = snapshots.values().iterator(); i.hasNext();) {
                Snapshot a = (Snapshot) i.next();
                Collection aTags = new ArrayList(a.getTags());
                // combine each tag's state across all selected nodes
                Iterator j = tagSet.iterator();
                while (j.hasNext()) {
                    AuditTag tag = (AuditTag) j.next();
                    CheckState previous = (CheckState) tagMap.get(tag);
                    // Each node contributes SELECTED or DESELECTED depending on whether it has the
                    // tag; previous is null for the first node.
                    CheckState state = CheckState.combine(previous, CheckState
                            .fromBoolean(aTags.contains(tag)));
                    // Removing before the put moves the entry to the end of the insertion order;
                    // an entry whose previous state was SELECTED is updated in place and keeps its
                    // position.
                    if (previous != CheckState.SELECTED)
                        tagMap.remove(tag);
                    tagMap.put(tag, state);
                }
                // first is null only while the first snapshot is handled, and that snapshot sets
                // the baseline; later ones compare against it, and once a difference is seen the
                // flag stays set and no more compares are made. Example: comments "a", "a", "b"
                // set commentsDiffer to true at the third node.
                String aComments = a.getDescription();
                if (!commentsDiffer)
                    if (first == null)
                        comments = aComments;
                    else
                        commentsDiffer = !sameText(comments, aComments);
                // User and date follow the same baseline rule; sameText treats null and empty as
                // equal, and sameDate matches only equal non-null dates or two nulls.
                String aUser = a.getName();
                if (!userDiffers)
                    if (first == null)
                        user = aUser;
                    else
                        userDiffers = !sameText(user, aUser);
                Date aDate = a.getDate();
                if (!dateDiffers)
                    if (first == null)
                        date = aDate;
                    else
                        dateDiffers = !sameDate(date, aDate);
                // Reviewed has no differs flag; its CheckState is folded with combine over every
                // node.
                CheckState aReviewed = CheckState.fromBoolean(a.isActive());
                if (first == null)
                    reviewed = aReviewed;
                else
                    reviewed = CheckState.combine(reviewed, aReviewed);
                // Marks that the baseline values have been taken.
                first = a;
            }
        }
        // Known tags that no subject uses are added as DESELECTED so the tag field lists every
        // TagStore tag; tags already in the map keep their combined state.
        Iterator i = tagSelections.iterator();
        while (i.hasNext()) {
            AuditTag tag = (AuditTag) i.next();
            if (tagMap.containsKey(tag))
                continue;
            tagMap.put(tag, CheckState.DESELECTED);
        }
        List listItems = AuditStore.getInstance().getRecentPaths();
        DefaultComboBoxModel model = new DefaultComboBoxModel(listItems
                .toArray());
        commentCombo.setModel(model);
        tagsField.setTagStates(tagMap);
        // reviewed stays null when there were no snapshots to combine.
        if (reviewed == null)
            reviewed = CheckState.DESELECTED;
        reviewedBox.setState(reviewed);
        // Each text field shows variousText when the nodes differ, the shared value otherwise, and
        // empty text when that shared value is null.
        if (commentsDiffer) {
            commentsArea.setText(variousText);
        } else if (comments != null) {
            commentsArea.setText(comments.toString());
        } else {
            commentsArea.setText("");
        }
        if (userDiffers) {
            userField.setText(variousText);
        } else if (user != null) {
            userField.setText(user.toString());
        } else {
            userField.setText("");
        }
        if (dateDiffers) {
            timestampField.setText(variousText);
        } else {
            timestampField.setText(TagUtil.formatDate(date));
        }
        updateClearButton();
        // The Clear label differs between single and many mode.
        clearButton.setText(LocalizedMessages
                .getMessage(ComponentMessages.auditing_clear_many));
    }

    /**
     * Returns false only for a timestamp that is not empty, not variousText in MANY mode and not
     * accepted by TagUtil.parseDate, and it shows an error dialog in that case; with autofill on,
     * any timestamp is accepted. Example: with autofill off, text that parseDate rejects fails,
     * while with autofill on and only reviewed checked, user and timestamp are overwritten with
     * the preference user and the current time, and the call returns true.
     */
    protected boolean validateInput() {
        boolean auto = (Boolean) SimDiffPreferences.getInstance().auditingAutofillUserDate
                .getValue();
        // Content that warrants filling in user and time: comments, reviewed, or at least one tag.
        // User and timestamp text do not count.
        boolean data = (!commentsArea.getText().isEmpty()
                || reviewedBox.isSelected() || !tagsField.getTags().isEmpty());
        String timestamp = timestampField.getText();
        boolean validTime = (timestamp == null || timestamp.isEmpty());
        if (!validTime) {
            if (mode == PanelMode.MANY && timestamp.equals(variousText))
                validTime = true;
            else
                validTime = (TagUtil.parseDate(timestamp) != null);
        }
        // Autofill overwrites both fields on every save that has data, whatever they showed
        // before, variousText included.
        if (auto) {
            validTime = true;
            if (data) {
                setUser(true);
                setTimestamp(true);
            }
        }
        if (!validTime) {
            JOptionPane.showMessageDialog(
                    getPanel(),
                    LocalizedMessages
                            .getMessage(MessageKey.auditing_panel_error_datetime),
                    LocalizedMessages
                            .getMessage(MessageKey.auditing_panel_title),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Writes the current time as formatted by TagUtil; with overwrite false it fills only an empty
     * field, so confirmDiscard keeps a time the user typed.
     */
    final void setTimestamp(boolean overwrite) {
        String data = TagUtil.formatDate(new Date(System.currentTimeMillis()));
        String old = timestampField.getText();
        if (overwrite || (old == null || old.isEmpty()))
            timestampField.setText(data);
    }

    /**
     * Writes the user name from the auditingUserName preference under the same overwrite rule as
     * setTimestamp.
     */
    final void setUser(boolean overwrite) {
        String old = userField.getText();
        if (overwrite || (old == null || old.isEmpty())) {
            userField.setText((String) SimDiffPreferences.getInstance().auditingUserName
                    .getValue());
        }
    }

    /**
     * Treats null and empty as equal: (null, "") and ("", null) match, (null, "x") does not, and
     * two non-null strings compare with equals.
     */
    private boolean sameText(String t1, String t2) {
        if (t1 == null)
            return (t2 == null || t2.isEmpty());
        if (t2 == null)
            return (t1 == null || t1.isEmpty());
        return t1.equals(t2);
    }

    /**
     * Two non-null dates compare with equals; otherwise only two nulls match, so (null, date)
     * counts as different.
     */
    private boolean sameDate(Date d1, Date d2) {
        if (d1 != null && d2 != null)
            return d1.equals(d2);
        return d1 == d2;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getMessage(MessageKey.auditing_panel_title);
    }

    @Override
    public String getTooltip() {
        return LocalizedMessages.getMessage(MessageKey.auditing_panel_tooltip);
    }

    @Override
    public Icon getIcon() {
        return tabIcon;
    }

    @Override
    public List getChildren() {
        // Both tab images, small first, then large.
        return Arrays.asList(new Image[] { tabIcon.getImage(),
                tabIconLarge.getImage() });
    }

    @Override
    public JComponent getPanel() {
        // Also serves as the parent of this panel's dialogs and as the root for setPanelEnabled.
        return mainPanel;
    }

    @Override
    public JComponent getHeaderPanel() {
        return toolBar;
    }

    /**
     * Order matters: setPanelEnabled re-enables every component, user and timestamp included, and
     * updateFieldState must run after it to disable them again when autofill is on. The reload in
     * between refills the fields even when the panel ends up disabled.
     */
    public void refresh() {
        setPanelEnabled(hasSubject());
        reloadContent();
        updateFieldState();
    }

    private void setMode(PanelMode mode) {
        this.mode = mode;
    }

    /**
     * Settles unsaved edits. With no subject or Apply disabled there is nothing unsaved, so it
     * returns true at once. It returns false only when the user cancels or closes the prompt, or
     * when SAVE is chosen and apply fails validation.
     */
    public boolean confirmDiscard() {
        if (!hasSubject() || !isApplyEnabled()) {
            return true;
        }
        String prefAction = (String) SimDiffPreferences.getInstance().unsavedAuditingDataAction
                .getValue();
        // The preference holds an action name: ASK prompts, SAVE applies, and any other action
        // returns true without saving.
        UnsavedDataAction action = UnsavedDataAction.parse(prefAction);
        if (action == UnsavedDataAction.ASK) {
            JCheckBox remember = new JCheckBox(LocalizedMessages
                    .getMessage(MessageKey.str_remember_my_decision));
            // The prompt shows the message together with a remember checkbox, and Cancel is the
            // default choice.
            Object[] options = CloseSystemPrompt.yesNoCancelOptions();
            int answer = JOptionPane
                    .showOptionDialog(
                            getPanel(),
                            new Object[] {
                                    LocalizedMessages
                                            .getMessage(MessageKey.auditing_panel_apply_changes_msg),
                                    remember },
                            LocalizedMessages
                                    .getMessage(MessageKey.auditing_panel_apply_changes_title),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[JOptionPane.CANCEL_OPTION]);
            switch (answer) {
            case JOptionPane.YES_OPTION:
                action = UnsavedDataAction.SAVE;
                break;
            case JOptionPane.NO_OPTION:
                action = UnsavedDataAction.DISCARD;
                // Discard empties the fields; the next call then turns Apply and Revert off,
                // overriding what clearFields set from hasExistingData.
                clearFields();
                setApplyRevertEnabled(false);
                break;
            // Closing the dialog counts as cancel, so the caller is told not to proceed.
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
                return false;
            }
            // The chosen SAVE or DISCARD name is stored, so later calls skip the prompt.
            if (remember.isSelected()) {
                SimDiffPreferences.getInstance().unsavedAuditingDataAction
                        .setValue(action.name());
            }
        }
        if (action == UnsavedDataAction.SAVE) {
            // Before saving, empty user and timestamp fields are filled, and values already there
            // are kept.
            setTimestamp(false);
            setUser(false);
            return apply();
        }
        return true;
    }

    /**
     * Switches to SINGLE mode. A null node, or one without audit content, leaves no subject, so
     * refresh disables the panel; subjectRefs is left as is but is not used in this mode.
     */
    public void setSubject(MergeNode2 n) {
        setMode(PanelMode.SINGLE);
        if (n == null || !TagUtil.hasAuditContent(n)) {
            singleSubjectRef = null;
        } else {
            singleSubjectRef = new WeakReference(n);
        }
        refresh();
    }

    /**
     * Switches to MANY mode and keeps only the nodes with audit content; if none qualify, the set
     * is empty and refresh disables the panel.
     */
    public void setSubjects(List nodes) {
        setMode(PanelMode.MANY);
        if (nodes == null) {
            subjectRefs = null;
        } else {
            subjectRefs = new LinkedHashSet();
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                MergeNode2 n = (MergeNode2) i.next();
                if (TagUtil.hasAuditContent(n)) {
                    subjectRefs.add(new WeakReference(n));
                }
            }
        }
        refresh();
    }

    /**
     * Apply's enabled state marks unsaved edits: onEdited turns it on, and reloadContent turns it
     * off.
     */
    public boolean isApplyEnabled() {
        if (!hasSubject())
            return false;
        return applyButton.isEnabled();
    }

    public void setPanelEnabled(boolean enabled) {
        setEnabledRecursive(getPanel(), enabled);
    }

    /**
     * Validates, saves for the current mode, then reloads so the fields show what the store now
     * holds and Apply and Revert are disabled. Returns false without saving when validation fails.
     */
    public boolean apply() {
        if (!validateInput())
            return false;
        switch (mode) {
        case SINGLE:
            saveSingle();
            break;
        case MANY:
            saveMany();
            break;
        default:
            break;
        }
        reloadContent();
        return true;
    }

    /**
     * Copies all five fields onto the node's stored snapshot, or onto a new one when none is
     * stored, and hands it back through setAudit; the date is whatever parseDate returns for the
     * timestamp text.
     */
    private void saveSingle() {
        String user = userField.getText();
        Date date = TagUtil.parseDate(timestampField.getText());
        boolean reviewed = reviewedBox.isSelected();
        String comments = commentsArea.getText();
        Set tags = tagsField.getTags();
        MergeNode2 node = (MergeNode2) singleSubjectRef.get();
        Snapshot a = AuditStore.getInstance().getAudit(node);
        if (a == null) {
            a = new Snapshot();
        }
        a.setName(user);
        a.setDate(date);
        a.setActive(reviewed);
        a.setDescription(comments);
        a.setTags(tags);
        AuditStore.getInstance().setAudit(node, a);
    }

    /**
     * Applies only the values that are settled in the merged view. A text field still equal to
     * variousText keeps each node's own value, and INDETERMINATE reviewed keeps each node's flag.
     * A tag is added for SELECTED, removed for DESELECTED and left alone in any other state.
     * Example: two nodes with different comments and reviewed checked keep their own comments and
     * both become reviewed.
     */
    private void saveMany() {
        if (!hasSubject())
            return;
        String comments = commentsArea.getText();
        CheckState reviewed = reviewedBox.getState();
        Map tagMap = tagsField.getTagStates();
        String timestamp = timestampField.getText();
        String user = userField.getText();
        boolean commentsVarious = comments.equals(variousText);
        boolean timestampVarious = timestamp.equals(variousText);
        boolean userVarious = user.equals(variousText);
        List updates = new ArrayList();
        Iterator iter = subjectRefs.iterator();
        while (iter.hasNext()) {
            WeakReference ref = (WeakReference) iter.next();
            MergeNode2 node = (MergeNode2) ref.get();
            // A node with no stored snapshot starts from null values, an unreviewed flag and an
            // empty tag set.
            Snapshot a = AuditStore.getInstance().getAudit(node);
            String aComments = null;
            String title = null;
            boolean aReviewed = false;
            String name = null;
            Date date = null;
            Set tags;
            if (a != null) {
                aComments = a.getDescription();
                tags = a.getTags();
                aReviewed = a.isActive();
                name = a.getName();
                date = a.getDate();
            } else {
                tags = new HashSet();
            }
            if (!commentsVarious)
                aComments = comments;
            if (reviewed != CheckState.INDETERMINATE)
                aReviewed = (reviewed == CheckState.SELECTED);
            if (!userVarious)
                name = user;
            if (!timestampVarious)
                date = TagUtil.parseDate(timestamp);
            Iterator i = tagMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                AuditTag tag = (AuditTag) e.getKey();
                CheckState state = (CheckState) e.getValue();
                switch (state) {
                case SELECTED:
                    tags.add(tag);
                    break;
                case DESELECTED:
                    tags.remove(tag);
                    break;
                default:
                    break;
                }
            }
            if (a == null)
                a = new Snapshot();
            a.setDescription(aComments);
            a.setName(name);
            a.setDate(date);
            a.setActive(aReviewed);
            a.setTags(tags);
            updates.add(Pair.of(node, a));
        }
        // All nodes go to the store in one updateAudits call, not one call per node.
        AuditStore.getInstance().updateAudits(updates);
    }

    /**
     * Empties every field and unselects all tags. The setText calls can fire onEdited, which
     * enables Apply and Revert; the last line then overrides that by setting both to the result of
     * hasExistingData.
     */
    public void clearFields() {
        timestampField.setText("");
        userField.setText("");
        commentsArea.setText("");
        reviewedBox.setSelected(false);
        tagsField.setTags(TagStore.getInstance().getTags(), null);
        setApplyRevertEnabled(hasExistingData());
    }

    /**
     * Walks the whole component tree depth-first; the help button itself is skipped, so its own
     * enabled state stays unchanged while its container is set.
     */
    private void setEnabledRecursive(Component c, boolean enabled) {
        if (c != helpButton)
            c.setEnabled(enabled);
        if (c instanceof Container) {
            Container container = (Container) c;
            for (int i = 0; i < container.getComponentCount(); i++)
                setEnabledRecursive(container.getComponent(i), enabled);
        }
    }

    /**
     * SINGLE asks TagUtil.isAuditDirty about the stored snapshot; MANY returns true at the first
     * subject node for which isAuditDirtyNode holds, and false when there is no subject or none
     * matches.
     */
    private boolean hasExistingData() {
        switch (mode) {
        case SINGLE:
            Snapshot a = getCurrentData();
            return TagUtil.isAuditDirty(a);
        case MANY:
            if (hasSubject()) {
                for (Iterator iter = subjectRefs.iterator(); iter.hasNext();) {
                    WeakReference ref = (WeakReference) iter.next();
                    MergeNode2 node = (MergeNode2) ref.get();
                    if (TagUtil.isAuditDirtyNode(node))
                        return true;
                }
            }
            return false;
        default:
            return false;
        }
    }

    /**
     * Null when there is no single subject; otherwise whatever the store holds for the node.
     */
    private Snapshot getCurrentData() {
        if (!hasSubject())
            return null;
        return AuditStore.getInstance().getAudit(
                (MergeNode2) singleSubjectRef.get());
    }

    /**
     * Maps each subject node, in subjectRefs order, to its stored snapshot when it has audit
     * state, or else to a fresh one from TagUtil.createAudit, so every subject adds a snapshot to
     * loadMany's merge. Returns an empty map when there is no subject.
     */
    private Map getMultiData() {
        Map map = new LinkedHashMap();
        if (hasSubject()) {
            for (Iterator iter = subjectRefs.iterator(); iter.hasNext();) {
                WeakReference ref = (WeakReference) iter.next();
                MergeNode2 node = (MergeNode2) ref.get();
                if (TagUtil.hasAuditStateNode(node)) {
                    map.put(node, AuditStore.getInstance().getAudit(node));
                } else {
                    map.put(node, TagUtil.createAudit());
                }
            }
        }
        return map;
    }

    /**
     * Each call makes new insets of 2 above and below and 4 left and right, so layoutComponents
     * can zero one side of a single constraint without affecting the others.
     */
    private GridBagConstraints createConstraints() {
        GridBagConstraints con = new GridBagConstraints();
        con.insets = new Insets(2, 4, 2, 4);
        return con;
    }

    @Override
    public void onHasAuditsChanged(boolean hasAudits) {
        refresh();
    }

    @Override
    public void onAuditsUpdated(List data, List oldData) {
        if (!hasSubject())
            return;
        Set updatedNodes = new HashSet();
        for (Iterator iter = data.iterator(); iter.hasNext();) {
            Pair mapNode = (Pair) iter.next();
            updatedNodes.add(mapNode.first);
        }
        switch (mode) {
        case SINGLE:
            if (updatedNodes.contains(singleSubjectRef.get())) {
                refresh();
            }
            break;
        case MANY:
            for (Iterator iter = subjectRefs.iterator(); iter.hasNext();) {
                WeakReference ref = (WeakReference) iter.next();
                MergeNode2 node = (MergeNode2) ref.get();
                if (updatedNodes.contains(node)) {
                    refresh();
                    break;
                }
            }
        default:
            break;
        }
    }

    /**
     * In MANY mode an empty set counts as no subject, just like null.
     */
    private boolean hasSubject() {
        switch (mode) {
        case SINGLE:
            return singleSubjectRef != null;
        case MANY:
            return subjectRefs != null && !subjectRefs.isEmpty();
        default:
            return false;
        }
    }

    public void focusComments() {
        commentsArea.requestFocus();
    }

    /**
     * The dialog is modal to the whole application, so setVisible blocks until it closes; it is
     * parented to the window holding the panel and centred by IconLoader.
     */
    final void showHelp() {
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(mainPanel),
                LocalizedMessages.getMessage(MessageKey.auditing_panel_help_title),
                Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setIconImage(IconLoader.loadIcon("help.gif").getImage());
        HelpPanel help = new HelpPanel(this);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(help, BorderLayout.CENTER);
        dialog.setResizable(false);
        dialog.pack();
        IconLoader.centerDialog(dialog);
        dialog.setVisible(true);
    }

    @Override
    public void valueChanged(Setting<Boolean> key, Boolean oldValue,
            Boolean newValue) {
        updateFieldState();
    }

}
