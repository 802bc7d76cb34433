package jaltalio;

import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Implements a single-line string input field.
 */
public class SingleLineTextInput extends ScriptSourcePanel {

	/**
	 * A single-line field, so line breaks cannot be typed into it.
	 */
	private final JTextField textField = new JTextField();

	/**
	 * Set the text content of the editor.
	 * <p>
	 * 
	 * @param text
	 *            the text to install in the workspace.
	 */
	@Override
	public void setText(String text) {
		textField.setText(text);
	}

	/**
	 * Retrieve the currently loaded text from the script workspace.
	 * <p>
	 * The source of the code (from file, pasted text, etc) is not recoverable.
	 * 
	 * @return the text content of the script workspace.
	 */
	@Override
	public String getText() {
		return textField.getText();
	}

	/* Change listeners are not supported by this input. */
	@Override
	public void removeChangeListener(ChangeListener l) {
	}

	@Override
	public void addChangeListener(ChangeListener l) {
	}

	/**
	 * @see jaltalio.ScriptSourcePanel#getTextComponent()
	 */
	@Override
	public JTextComponent getTextComponent() {
		return textField;
	}

}
