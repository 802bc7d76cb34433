package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.DiffStyler;

import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class TextDiffPanel extends DiffPanel3 {

	private static final Logger log=Logger.getLogger(TextDiffPanel.class);
	/**
     * Ctor.
     * @param context Diff viewer context.
     * @param side Side of the diff to use.
     */
    public TextDiffPanel(final CardDiffDialog context, final Side2 side) {
        super(context,side);
        // Setup text pane.
        textPane.setEditable(false);
        // Undo support is attached even though the pane is read-only.
        TextUndoSupport.forComponent(textPane);

        // Setup and add scroll panel.
        JScrollPane scrollTextPane = new JScrollPane(textPane);
        GroupLayout layout = new GroupLayout(this);
        // Taken before any content is set, so this is the panel's initial preferred width and
        // becomes the scroll pane's preferred width.
        int width = getPreferredSize().width;
        layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(scrollTextPane, 0, width,
            Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup().addComponent(scrollTextPane));
        setLayout(layout);
    }

    /**
     * Displays the specifed diff in the view.
     * @param pair Diff to actually show.
     */
    public void showDiff(final DiffPair2 pair) {
        String left;
        String right;

        // Create a text out of the specified non-string values.
        left = pair.getSide(Side2.LEFT_PANEL).valueText();
        right = pair.getSide(Side2.RIGHT_PANEL).valueText();
        try {
            // Both texts are diffed on every call, and each side panel keeps only its own chunk
            // list.
            ChunkDiff diff = DiffUtil.diff(left, right);
            // Select and display the appropriate text version in the text panel.
            if (side == Side2.LEFT_PANEL) {
                showText(left, diff.getSourceChunks());
            } else {
                showText(right, diff.getTargetChunks());
            }
        } catch (Exception e) {
            log.error("Unexpected error found while computing string diff.", e);
        }
        // Scrolls back to the top after the text is replaced.
        textPane.setCaretPosition(0);
    }

    /**
     * Shows the diffed text.
     * @param text Text to display.
     * @param chunks Chunks of text to highlight.
     */
    @SuppressWarnings("synthetic-access")
	private void showText(final String text, final List chunks) {
        // Set the text and apply highlighting (after clearing old highlights).
        textPane.setText(text);
        // Attributes are cleared after setText and before highlighting, so highlights from an
        // earlier diff never remain.
        context.clearAttributes(textPane);
        DiffStyler highlighter = context.createColorSet();
        highlighter.applyRanges(textPane, chunks);
    }

    /**
     * Copies property values between this class and another instance.
     * @param that Other panel being displayed.
     */
    @Override
    public void updateFrom(DiffPanel3 that) {
        // No implementation necessary.
    }


    // Widgets.
    /** Code diff text/source code viewer. */
    protected final JTextPane textPane = new JTextPane();

}
