/*
 * Status strip at the bottom of a window, laid out as one GridBagLayout row. The row holds a clock
 * icon and the left text, glue, the right text and more glue, then the optional auditing and merge
 * counters, and a scaled link image. Which counters exist is fixed at construction by the edition
 * check and by whether the settings describe a merge. updateStatusText fills the counters from the
 * current TreeStatistics; it runs at the end of construction and on each setStats. Callers set the
 * left and right texts and tooltips.
 */
package jaltalio;

import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class StatusBar extends JPanel {

    private static final Logger logger = Logger.getLogger(StatusBar.class);

    /**
     * A <code>GridBagConstraints</code> that just <em>fills</em> the fixed height.
     */
    static final GridBagConstraints fillConstraints = new GridBagConstraints();
    static {
        // Shared by every separator, so each one stretches to the bar's full height.
        fillConstraints.fill = GridBagConstraints.VERTICAL;
    }

    /**
     * A <code>GridBagConstraints</code> that indicates how the first element should be <em>anchored</em>.
     */
    static final GridBagConstraints anchorConstraints = new GridBagConstraints();
    static {
        // The shared constraint for icons and counters; WEST anchoring keeps them left-aligned in
        // their cells. GridBagLayout clones constraints when a component is added, so one shared
        // instance serves every cell.
        anchorConstraints.anchor = GridBagConstraints.WEST;
    }

    /** The state of the scenario. This is used to update the status for Merge. */
    private final OperationSettings model;

    /**
     * Starts as a fresh TreeStatistics, so updateStatusText has an object to read before setStats
     * is first called.
     */
    private TreeStatistics stats = new TreeStatistics();

    private final JLabel leftLabel;

    private final JLabel rightLabel;

    /**
     * Clock icon placed before the left text. Its tooltip is the localized comparison-time
     * message, and hideClock and showClock toggle it.
     */
    private final JLabel clockLabel = new JLabel(IconLoader.loadIcon("clock.png"), SwingConstants.LEFT); //$NON-NLS-1$

    /**
     * The four merge-attention labels show ready/total, then the ok, warning and error counts. All
     * eight merge labels stay null unless the settings are a merge.
     */
    private JLabel remarkMaLabel;

    private JLabel remarkMaOkLabel;

    private JLabel remarkMaWarnLabel;

    private JLabel remarkMaErrorLabel;

    /**
     * The four merge-conflict labels mirror the attention ones but count conflicts instead of
     * changes.
     */
    private JLabel remarkMcLabel;

    private JLabel remarkMcOkLabel;

    private JLabel remarkMcWarnLabel;

    private JLabel remarkMcErrorLabel;

    /**
     * Audit progress label, created only when TagUtil.isProfessional() is true; otherwise it stays
     * null.
     */
    private JLabel remarkAdLabel;

    /**
     * Create an empty <code>StatusBar</code>.
     * @param model the state of the scenario.
     */
    public StatusBar(OperationSettings model) {
        this.model = model;
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setLayout(new GridBagLayout());
        // Width in pixels of the struts placed around each separator.
        int strutSize = 5;
        // Add things to grid
        clockLabel.setToolTipText(LocalizedMessages.getMessage(MessageKey.comparison_time));
        add(clockLabel, anchorConstraints);
        // The left label slot
        leftLabel = new JLabel("", SwingConstants.LEFT); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 4, 0, 0);
        add(leftLabel, gridBagConstraints2);
       // Glue to nudge the right slot to alignment on the RHS
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // Only the two glue cells have horizontal weight, so all extra width is split equally
        // between them; e.g. 200 spare pixels give 100 after the left text and 100 after the right
        // text.
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0D;
        add(Box.createHorizontalGlue(), gridBagConstraints1);
        // The right label slot
        rightLabel = new JLabel("", SwingConstants.LEFT); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.insets = new Insets(0, 4, 0, 0);
        add(rightLabel, gridBagConstraints3);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.weightx = 1.0D;
        add(Box.createHorizontalGlue(), gridBagConstraints4);
        add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
        add(new JSeparator(SwingConstants.VERTICAL), StatusBar.fillConstraints);
        add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
        // The auditing counter and its separator are added only when TagUtil.isProfessional() is
        // true.
        if (TagUtil.isProfessional()) {
            remarkAdLabel = new JLabel(StatusIcons.getCheckmarkIcon(), SwingConstants.LEFT);
            add(remarkAdLabel, StatusBar.anchorConstraints);
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
            add(new JSeparator(SwingConstants.VERTICAL), StatusBar.fillConstraints);
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
        }
        // updateStatusText uses the same model.isMerge() check to decide whether to write these
        // labels, so the two checks must agree, or the labels are still null when written.
        if (this.model.isMerge()) {
            // Merge Attention
            remarkMaLabel = new JLabel(IconLoader.loadIcon("mc_empty.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMaLabel, anchorConstraints);

            remarkMaOkLabel = new JLabel(IconLoader.loadIcon("ma_ok.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMaOkLabel, anchorConstraints);

            remarkMaWarnLabel = new JLabel(IconLoader.loadIcon("ma_warn.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMaWarnLabel, anchorConstraints);

            remarkMaErrorLabel = new JLabel(IconLoader.loadIcon("ma_err.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMaErrorLabel, anchorConstraints);

            // Merge Conflict
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
            add(new JSeparator(SwingConstants.VERTICAL), fillConstraints);
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
            remarkMcLabel = new JLabel(IconLoader.loadIcon("mc_empty_conflict.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMcLabel, anchorConstraints);

            remarkMcOkLabel = new JLabel(IconLoader.loadIcon("ma_ok.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMcOkLabel, anchorConstraints);

            remarkMcWarnLabel = new JLabel(IconLoader.loadIcon("ma_warn.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMcWarnLabel, anchorConstraints);

            remarkMcErrorLabel = new JLabel(IconLoader.loadIcon("ma_err.png"), SwingConstants.LEFT); //$NON-NLS-1$
            add(remarkMcErrorLabel, anchorConstraints);
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
            add(new JSeparator(SwingConstants.VERTICAL), fillConstraints);
            add(Box.createHorizontalStrut(strutSize), new GridBagConstraints());
        }
        // The link image is rescaled to 48 by 14 pixels with smooth scaling and wrapped in a new
        // icon.
        Image scaled = IconLoader.loadIcon("ensoft_red_48x14.png").getImage().getScaledInstance(48, 14, Image.SCALE_SMOOTH);
        JLabel linkLabel = new JLabel(new ImageIcon(scaled));
        // A malformed address is logged, and the image is still added without a link.
        try {
            IconLoader.setLink(linkLabel, new URI("http://www.vendor.example/"));
        } catch (URISyntaxException e) {
            logger.error("Unable to construct hyperlink", e); //$NON-NLS-1$
        }
        add(linkLabel, anchorConstraints);
        add(Box.createHorizontalStrut(8), new GridBagConstraints());
        // Filling the counters here means the bar shows text from the initial statistics before
        // any setStats call.
        updateStatusText();
    }

    /**
     * Replacing the statistics refreshes every counter at once. The stored reference is the object
     * read on each later update.
     */
    public void setStats(TreeStatistics stats) {
        this.stats = stats;
        updateStatusText();
    }

    /**
     * Set the tooltip text for the right status label.
     *
     * @param toolTipText
     *            text describing status on the right.
     */
    public void setComparisonTooltip(String toolTipText) {
        rightLabel.setToolTipText(toolTipText);
    }

    /**
     * Set the tooltip text for the left status label.
     *
     * @param toolTipText
     *            text describing status on the left.
     */
    public void setMergeTooltip(String toolTipText) {
        leftLabel.setToolTipText(toolTipText);
    }

    /**
     * Change the text of the label on the left.
     *
     * @param text
     *            text describing status on the left.
     */
    public void setLeftText(String text) {
        leftLabel.setText(text);
    }

    /**
     * Hiding the clock leaves it in the row, but GridBagLayout gives an invisible component no
     * space.
     */
    public void hideClock() {
        clockLabel.setVisible(false);
    }

    public void showClock() {
        clockLabel.setVisible(true);
    }

    /**
     * Change the text of the label on the right.
     *
     * @param text
     *            text describing status on the right.
     */
    public void setRightText(String text) {
        rightLabel.setText(text);
    }

    /**
     * Update the displayed text with the current merge and audit statuses.
     */
    public void updateStatusText() {
        StringBuilder buf = new StringBuilder();
        if (model.isMerge()) {
            // Ready is ok plus warning items, shown over the total; e.g. 5 ok, 2 warnings and 10
            // in total give the text 7/10:. The individual ok, warning and error counts follow in
            // their own labels.
            int readyChanges = stats.getMergeableChangeOkCount() + stats.getMergeableChangeWarnCount();
            int totalChanges = stats.getMergeableChangeCount();
            buf.append(readyChanges);
            buf.append('/');
            buf.append(totalChanges);
            buf.append(':');
            remarkMaLabel.setText(buf.toString());
            styleLabel(remarkMaLabel);
            // The buffer is reset after each label so that each text starts empty.
            buf.setLength(0);
            buf.append(stats.getMergeableChangeOkCount());
            remarkMaOkLabel.setText(buf.toString());
            styleLabel(remarkMaOkLabel);
            buf.setLength(0);
            buf.append(stats.getMergeableChangeWarnCount());
            remarkMaWarnLabel.setText(buf.toString());
            styleLabel(remarkMaWarnLabel);
            buf.setLength(0);
            buf.append(stats.getMergeableChangeErrorCount());
            remarkMaErrorLabel.setText(buf.toString());
            styleLabel(remarkMaErrorLabel);
            buf.setLength(0);
            // Conflicts follow the same ready/total pattern, using the conflict counters.
            readyChanges = stats.getMergeableConflictOkCount() + stats.getMergeableConflictWarnCount();
            totalChanges = stats.getMergeableConflictCount();
            buf.append(readyChanges);
            buf.append('/');
            buf.append(totalChanges);
            buf.append(':');
            remarkMcLabel.setText(buf.toString());
            styleLabel(remarkMcLabel);
            buf.setLength(0);
            buf.append(stats.getMergeableConflictOkCount());
            remarkMcOkLabel.setText(buf.toString());
            styleLabel(remarkMcOkLabel);
            buf.setLength(0);
            buf.append(stats.getMergeableConflictWarnCount());
            remarkMcWarnLabel.setText(buf.toString());
            styleLabel(remarkMcWarnLabel);
            buf.setLength(0);
            buf.append(stats.getMergeableConflictErrorCount());
            remarkMcErrorLabel.setText(buf.toString());
            styleLabel(remarkMcErrorLabel);
        }
        if (TagUtil.isProfessional()) {
            int reviewed = stats.getReviewedCount();
            // Audit progress is the reviewed count over changes plus conflicts; e.g. 3 reviewed
            // with 4 changes and 2 conflicts shows 3/6. The tooltip formats the same two numbers.
            int count = stats.getChangeCount() + stats.getConflictCount();
            // The reset is needed because the merge branch leaves the last error count in the
            // buffer.
            buf.setLength(0);
            buf.append(reviewed);
            buf.append("/"); //$NON-NLS-1$
            buf.append(count);
            remarkAdLabel.setText(buf.toString());
            remarkAdLabel.setIconTextGap(2);
            remarkAdLabel.setToolTipText(LocalizedMessages.formatMessage2(MessageKey.status_bar_auditing_tooltip, reviewed, count));
        }
    }

    /**
     * Consistently set label icon gap and border.
     *
     * @param label
     *            Label to style.
     */
    private void styleLabel(JLabel label) {
        // Every merge counter gets a 2-pixel icon gap and 2 pixels of padding on the left and
        // right.
        label.setIconTextGap(2);
        label.setBorder(new EmptyBorder(0, 2, 0, 2));
    }
}
