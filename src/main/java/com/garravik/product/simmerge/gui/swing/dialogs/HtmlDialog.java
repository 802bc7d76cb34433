/*
 * Shows read-only HTML in an application-modal dialog. The constructor builds a scrolling text
 * pane with undo support, and setHtmlText replaces its whole content.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;

import jaltalio.IconLoader;
import jaltalio.TextUndoSupport;

public class HtmlDialog extends JDialog {
	private final JTextPane htmlPane = new JTextPane();

	public HtmlDialog( Window parent) {
		this(parent, "SimDiff 4");
	}

	public HtmlDialog(Window parent, String title) {
		super(parent, title, ModalityType.APPLICATION_MODAL);
		
		setIconImages(Arrays.asList(IconLoader.load("simdiff_16.png").getImage(), IconLoader.load("simdiff_32.png").getImage()));
		
		htmlPane.setEditable(false);
		htmlPane.setContentType("text/html;charset=utf-8");

		DefaultCaret caret = (DefaultCaret) htmlPane.getCaret();
		// NEVER_UPDATE stops the caret from following document changes, so replacing the text does
		// not scroll the view to the caret.
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    TextUndoSupport.forComponent(htmlPane);
		
		JScrollPane scroller = new JScrollPane(htmlPane);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		// This preferred size sets the dialog's initial size when pack runs.
		scroller.setPreferredSize(new Dimension(300, 200));
		getContentPane().add(scroller);
		pack();
	}
	
	public void setHtmlText(String html) {
		htmlPane.setText(html);
	}
}
