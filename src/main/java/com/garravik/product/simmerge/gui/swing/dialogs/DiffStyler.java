package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import jaltalio.CodePointEditDistance;
import jaltalio.DiffChunk;
import jaltalio.EditDistance;

/**
 * Assigns colors according to differences between two strings.
 */
public class DiffStyler {
  
  private static final Logger logger = Logger.getLogger(DiffStyler.class);

	private final Color insertColor;
	private final Color changeColor;
	private final Color removeColor;

	/**
	 * Create a styler.
	 * 
	 * @param insertColor
	 *          Color to apply to inserted characters &mdash; that is, those
	 *          present in the right-hand string that don't occur in the left-hand
	 *          string.
	 * @param changeColor
	 *          Color to apply to changed characters.
	 * @param removeColor
	 *          Color to apply to removed characters &mdash; that is, those present
	 *          in the left-hand string that don't occur in the right-hand
	 *          string.
	 */
	public DiffStyler(Color insertColor,
	                   Color changeColor,
	                   Color removeColor) {
		this.insertColor = insertColor;
		this.changeColor = changeColor;
		this.removeColor = removeColor;
	}

	/**
	 * Get or construct a Style for the supplied status character.
	 * 
	 * @param doc
	 *          Document whose styles should be examined.
	 * @param status
	 *          A Styler status character &mdash; one of 'I', 'R', 'C', etc.
	 * @return A style for the supplied status code.
	 */
	protected Style styleFor(StyledDocument doc,
	                  char status) {
		// The style is named by the status character, so each document holds at most one style per
		// status.
		String name = String.valueOf(status);

		Style st = doc.getStyle(name);
		if (st != null) {
			/*
			 * Return the existing style so that we only need to build one style per
			 * status code.
			 */
			return st;
		}

		/*
		 * Otherwise, build the style.
		 */
		st = doc.addStyle(name, null);

		switch (status) {
			case 'I':
				StyleConstants.setForeground(st, insertColor);
				StyleConstants.setUnderline(st, true);
				break;
			case 'R':
				StyleConstants.setForeground(st, removeColor);
				StyleConstants.setStrikeThrough(st, true);
				break;
			case 'C':
				StyleConstants.setBackground(st, changeColor);
				break;
			// 'U' marks unchanged text and gets a style with no attributes.
			case 'U':
				break;
			default:
        // An unknown status still returns the empty style, so its text stays unstyled.
        logger.warn("Invalid status in diff String.");
		}

		return st;
	}

	/**
	 * Apply a single style to a text pane's entire content.
	 * 
	 * @param pane
	 *          Pane whose entire body should be updated.
	 * 
	 * @param status
	 *          A Styler status character &mdash; one of 'I', 'R', 'C', etc.
	 */
	public void applyStatus(JTextPane pane,
	                        char status) {
		StyledDocument doc = (StyledDocument) pane.getDocument();
		Style style = styleFor(doc, status);
		// Replacing the attributes removes any earlier styling over the whole text.
		doc.setCharacterAttributes(0, pane.getText().length(), style, true);
	}

	/**
	 * Compare contents of two text components, applying colors to both to indicate
	 * differences between them. If the two compared strings are sufficiently
	 * dissimilar, each pane is styled uniformly; otherwise the per-character
	 * differences are computed using {@link jaltalio.CodePointEditDistance}.
	 * 
	 * @param pane1
	 *          A text pane.
	 * @param pane2
	 *          The other text pane.
	 * @param dissimilarity
	 *          If the similarity of the strings in the two panes falls below this
	 *          limit, the panes will be uniformly styled.
	 */
	protected void compareAndStyle(JTextPane pane1,
	                               JTextPane pane2,
	                               float dissimilarity) {
		String str1 = pane1.getText();
		String str2 = pane2.getText();
		CodePointEditDistance dist = new CodePointEditDistance(str1, str2);
		// The edit-distance table is built before the similarity check, so it is computed even
		// when uniform styling is chosen.
		float sim = EditDistance.similarity(str1, str2);
		// The threshold is inclusive: a similarity exactly equal to the limit still gets
		// per-character styling.
		if (sim >= dissimilarity) {
			applyStatuses(pane1, dist.getSourceAligned());
			applyStatuses(pane2, dist.getTargetAligned());
		} else if (str1.isEmpty()) {
			applyStatus(pane2, 'I');
		} else if (str2.isEmpty()) {
			applyStatus(pane1, 'R');
		} else {
			applyStatus(pane1, 'C');
			applyStatus(pane2, 'C');
		}
	}

	/**
	 * Apply individual styles to a text component using an array of style codes
	 * that indicate the style of each contained character.
	 * 
	 * @param textPane
	 *          A text pane.
	 * @param statuses
	 *          An array of Styler codes.
	 */
	protected void applyStatuses(JTextPane textPane,
	                             char[] statuses) {
		StyledDocument doc = (StyledDocument) textPane.getDocument();
		Style style;
		int len = statuses.length;

		int start = 0;
		if (len > 0) {
			char cur = statuses[0];
			while (start < len) {
				int count = runLength(statuses, start, len);

				// Unchanged runs are skipped and keep their existing attributes.
				if (cur != 'U') {
					style = styleFor(doc, cur);
					doc.setCharacterAttributes(start, count, style, true);
				}

				start += count;
				if (start < len) {
					cur = statuses[start];
				}
			}
		}
	}

	private int runLength(char[] statuses,
	                      int start,
	                      int limit) {
		int count = 0;
		char cur = statuses[start];
		// The run stops at the array end, not at the limit argument.
		for (int i = start; i < statuses.length && statuses[i] == cur; i++) {
			count++;
		}

		return count;
	}

	/**
	 * Apply styles to a text component using a list of range-based diff markers
	 * derived from the difference between its contents and another text
	 * component's.
	 * 
	 * @param col
	 *          A text pane.
	 * @param lst
	 *          A list of {@link DiffChunk} instances that refers to the pane's
	 *          content.
	 */
	public void applyRanges(JTextPane col,
	                               List lst) {
		StyledDocument doc = (StyledDocument) col.getDocument();
		for (Iterator i = lst.iterator(); i.hasNext();) {
			DiffChunk chunk = (DiffChunk) i.next();
			Style style = styleFor(doc, chunk.getStatus());
			// Each chunk replaces the attributes over its own range; chunks with status 'U' get
			// the empty style.
			doc.setCharacterAttributes(chunk.getStart(), chunk.getLength(), style, true);
		}
	}
}
