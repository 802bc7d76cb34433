/*
 * Shows two text values side by side in read-only panes and colors their differences.
 * createContentPanel builds the panes inside a proportional layout. applyChanges then fills the
 * panes, sizes the dialog from the text, and styles character ranges from a chunk diff. A missing
 * side is shown as empty text.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Scanner;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.SessionContext;

import jaltalio.AbstractValue;
import jaltalio.ChunkDiff;
import jaltalio.DiffUtil;
import jaltalio.MergeDiffNode;
import jaltalio.TextUndoSupport;
import jaltalio.ProportionalLayout;

/**
 * Show a diff of two text values.
 */
public class StringDiffDialog extends BaseMergeDialog {

  private static final Logger logger = Logger.getLogger(StringDiffDialog.class);
	private JTextPane p1;
	private JTextPane p2;
	private JScrollPane sp1;
	private JScrollPane sp2;
	private JPanel splitPanel;

	/**
	 * Create a new text diff dialog.
	 * 
	 * @param parent
	 *          A window to contain this dialog.
	 * @param nodeData
	 *          The node data containing the data to be compared.
	 * @param session
	 *          general session data
	 */
	public StringDiffDialog(Window parent,
	                               MergeDiffNode nodeData,
	                               SessionContext session,
	                               ItemKind kind) {
		super(parent, nodeData, session, kind);
	}

	/**
	 * Treats a missing value as empty text, so both panes can still be filled and diffed.
	 */
	private String v2s(AbstractValue value) {
		return value != null ? value.getText() : "";
	}

	@Override
	protected boolean applyChanges() {
		// width of panels
		int w1 = 150;
		// Each pane width starts at a 150-pixel minimum and grows to the widest line measured in
		// that pane's font.
		int w2 = 150;
		int w3;

		String str1 = v2s(getLeftSide());
		String str2 = v2s(getRightSide());

		p1.setText(str1);
		p2.setText(str2);

		// Do some sizing based on content.
		int h1 = 0, h2 = 0;

		// Counts the scanned lines while measuring them; the taller side drives the height
		// estimate below.
		Scanner scanner1 = new Scanner(str1);
		while (scanner1.hasNext()) {
			w1 = Math.max(w1, getGraphics().getFontMetrics(p1.getFont()).stringWidth(scanner1.nextLine()));
			h1++;
		}
		scanner1.close();

		Scanner scanner2 = new Scanner(str2);
		while (scanner2.hasNext()) {
			w2 = Math.max(w2, getGraphics().getFontMetrics(p2.getFont()).stringWidth(scanner2.nextLine()));
			h2++;
		}
		scanner2.close();

		w3 = w1 + w2;
		int maxH = Math.max(h1, h2);

    /*
     * If panel widths are too large, cap the total width at three quarters of
     * the screen width.
     */
    if (w3 > (int) (Toolkit.getDefaultToolkit().getScreenSize().width * 0.75)) {
      w3 = (int) (Toolkit.getDefaultToolkit().getScreenSize().width * 0.75);
      // Only a side still at its 150 minimum keeps that width, and the other side takes the rest.
      // Example: a cap of 1200 with w1 150 and w2 1400 gives w2 1050. If both exceed 150, they
      // keep their measured values and act only as weights.
      if (w1 == 150) {
        w2 = w3 - w1;
      } else if (w2 == 150) {
        w1 = w3 - w2;
      }
    }
		// Width is the pane total plus 100 pixels. Height is the line count times the line height,
		// capped at three quarters of the screen height.
		setPreferredSize(new Dimension(w3 + 100,
		    Math.min(getGraphics().getFontMetrics(p2.getFont()).getHeight() * (maxH),
		        (int) (Toolkit.getDefaultToolkit().getScreenSize().height * .75))));

		// The measured widths become the proportional weights of the left and right panes.
		setLabelWeights((float) w1, (float) w2);
		pack();

		clearAttributes(p1);
		clearAttributes(p2);
		DiffStyler colorSet = createColorSet();

		try {
			final ChunkDiff diff = DiffUtil.diff(str1, str2);

			colorSet.applyRanges(p1, diff.getSourceChunks());
			colorSet.applyRanges(p2, diff.getTargetChunks());
		} catch (Exception e) {
      logger.error("Unexpected error found while computing string diff.", e);
		}

		/*
		 * Reset the caret positions to the top.
		 */
		p1.setCaretPosition(0);
		p2.setCaretPosition(0);

		return true;
	}

	@Override
	protected JPanel createContentPanel() {
		splitPanel = new JPanel();

		p1 = new JTextPane();
		p2 = new JTextPane();
		p1.setEditable(false);
		p2.setEditable(false);
		TextUndoSupport.forComponent(p1);
		TextUndoSupport.forComponent(p2);

		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(p1);

		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.add(p2);

		sp1 = new JScrollPane(panel1);
		sp2 = new JScrollPane(panel2);

		ProportionalLayout layout = new ProportionalLayout();
		layout.setHorizontal(true);
		splitPanel.setLayout(layout);
		splitPanel.add(sp1, 0.5f);
		splitPanel.add(sp2, 0.5f);

		return splitPanel;
	}

	/**
	 * Re-adds both scroll panes with the new weights so the split follows them. createContentPanel
	 * must have run first, because splitPanel is read here.
	 */
	@Override
	protected void setLabelWeights(Float leftWeight, Float rightWeight) {
		super.setLabelWeights(leftWeight, rightWeight);
		ProportionalLayout layout = (ProportionalLayout) splitPanel.getLayout();
		layout.addLayoutComponent(sp1, leftWeight);
		layout.addLayoutComponent(sp2, rightWeight);
	}
}
