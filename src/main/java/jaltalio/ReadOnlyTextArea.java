package jaltalio;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Text area that wraps at word ends and, once it is not editable, takes the background of the
 * panels around it so that it reads as shown text rather than as an input.
 */
public class ReadOnlyTextArea extends JTextArea {

	public ReadOnlyTextArea() {
		super();
		// Word-style wrapping breaks lines only between words.
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// The colour is looked up from the current look and feel at each call, so making the area
		// editable again brings back the usual text background.
		setBackground(UIManager.getColor(editable ? "TextArea.background" : "Panel.background"));
	}

	/** Open to the panels that size their scroll panes by the text metrics. */
	@Override
	public int getColumnWidth() {
		return super.getColumnWidth();
	}

	@Override
	public int getRowHeight() {
		return super.getRowHeight();
	}
}
