package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/**
 * Panel with TextField, optionally with a border around.
 */
public class TextFieldPanel extends JPanel {
	private static final Logger logger = Logger.getLogger(TextFieldPanel.class);

	/** Text field in panel. */
	protected final DefaultableTextField textField;
	/**
	 * West panel, no border and no background unless explicitly set. Can hold
	 * arbitrary contents.
	 */
	protected final JPanel westPanel = new JPanel();
	/**
	 * East panel, no border and no background unless explicitly set. Can hold
	 * arbitrary contents.
	 */
	protected final JPanel eastPanel = new JPanel();

	/** Creates a panel with a {@link DefaultableTextField}. */
	public TextFieldPanel() {
		this(null);
	}

	/**
	 * Creates a panel with a {@link PlaceholderTextField} if placeholderLocaleCode
	 * is non-null, otherwise with a {@link DefaultableTextField}.
	 */
	public TextFieldPanel(String placeholderLocaleCode) {

		// create sub elements
		super();
		// The panel's insets are taken from the text field's margin, so the field must be created
		// before setBorder is called below.
		setLayout(new BorderLayout());
		textField = placeholderLocaleCode == null ? new DefaultableTextField()
				: new PlaceholderTextField(placeholderLocaleCode, true);

		// panel border = text field margin
		Insets margin = textField.getMargin();
		// This empty border is replaced again by setBorder(null) further down, which the override
		// turns into the field's default border.
		setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right));
		// text field doesn't draw border by itself
		textField.setUseDefaultBorder(false);
		// Only horizontal padding of 5 pixels; vertical spacing comes from the panel's border.
		textField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		// sub-panels have no background of their own, maybe painted by parent
		westPanel.setOpaque(false);
		add(westPanel, BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
		eastPanel.setOpaque(false);
		add(eastPanel, BorderLayout.EAST);
		// register tooltips
		ToolTipManager.sharedInstance().registerComponent(textField);
		// null makes the panel use the text field's default border
		setBorder(null);
		// set same background as text field
		super.setBackground(textField.getBackground());
		// don't start with these panels visible
		setWestPanelVisible(false);
		setEastPanelVisible(false);
		// our own background is defined as editable
		setOpaque(true);
	}

	/** @return east panel for customization. */
	public JPanel getEastPanel() {
		return eastPanel;
	}

	/** Inserts given text at cursor position in text field. */
	public void insertText(String text) {
		textField.replaceSelection(text);
	}

	/** @return content of textField */
	public String getText() {
		return textField.getText();
	}

	/** Sets text to textField */
	public void setText(String text) {
		textField.setText(text);
	}

	/**
	 * Exposes the field's document so listeners can track edits.
	 */
	public Document getDocument() {
		return textField.getDocument();
	}

	public int getSelectionStart() {
		return textField.getSelectionStart();
	}

	public String getSelectedText() {
		return textField.getSelectedText();
	}

	/**
	 * @return Corner case for clients which need to customize textField on their
	 *         own
	 */
	public JTextField getTextField() {
		return textField;
	}

	/** Sets text field editability; the panel is opaque only while editable. */
	public void setEditable(boolean editable) {
		textField.setEditable(editable);
		// A non-editable field leaves the panel transparent, so the parent's background shows
		// through.
		if (editable)
			setOpaque(true);
		else
			setOpaque(false);
	}

	/** Enables or disables the text field too. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	@Override
	public void setBorder(Border border) {
		// While the super constructor runs textField is still null, so a null border is passed
		// through unchanged until the field exists.
		super.setBorder(textField != null && border == null ? textField.getDefaultBorder() : border);
	}

	/** Propagates background color to sub controls too. */
	@Override
	public void setBackground(Color bg) {
		// the sub controls are still null while the super constructor runs
		if (textField != null)
			textField.setBackground(bg);
		// Checked because the super constructor can call setBackground before these field
		// initializers have run.
		if (westPanel != null)
			westPanel.setBackground(bg);
		if (eastPanel != null)
			eastPanel.setBackground(bg);
		// Calling the superclass last means the panel itself ends up with the same color as the
		// sub controls.
		super.setBackground(bg);
	}

	/** Sets visibility of West panel */
	public void setWestPanelVisible(boolean visible) {
		westPanel.setVisible(visible);
	}

	/** Sets visibility of East panel */
	public void setEastPanelVisible(boolean visible) {
		eastPanel.setVisible(visible);
	}

	/** Shows and enables the East panel's controls only while the model of the path is loaded. */
	public void setLoaded(boolean loaded) {
		setEastPanelVisible(loaded);
		for (java.awt.Component c : eastPanel.getComponents()) {
			c.setEnabled(loaded);
		}
	}

	@Override
	public void setToolTipText(String text) {
		// The tooltip goes on the text field, which is registered with the ToolTipManager; the
		// panel keeps none of its own.
		textField.setToolTipText(text);
	}

	/** Fixed preferred height of 25 pixels; the width is left to the layout. */
	@Override
	public Dimension getPreferredSize() {
		// A width of 0 lets BorderLayout or the parent stretch the panel; only the height of 25
		// pixels is fixed.
		return new Dimension(0, 25);
	}
}
