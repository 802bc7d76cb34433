/*
 * Modeless dialog that shows one large white message line above an OK button, on a chosen
 * background color. Pressing OK and closing the window both reach fireAction through the two
 * forwarder classes, and fireAction passes the event to every registered ActionListener in
 * registration order. Closing only hides the window.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDialog extends JDialog {
	/**
	 * Empty until setMessage is called; buildUi builds the label from it once.
	 */
	private String message = "";
	private JPanel contentPanel;
	private JLabel messageLabel;
	private JPanel buttonPanel;
	private List listeners = new LinkedList();
	  
	public MessageDialog(Window owner, String title, Color backgroundColor) {
		super(owner, title, ModalityType.MODELESS);
		buildUi(backgroundColor);
	}
	
	private void buildUi(Color backgroundColor) {
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setLayout(new GridBagLayout());
		messageLabel = new JLabel(message);// top line
		messageLabel.setForeground(Color.WHITE);
		Font font = messageLabel.getFont();
		// Doubles the current font size; for example, 12 pt becomes 24 pt.
		messageLabel.setFont(font.deriveFont(font.getSize2D() * 2f));
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		contentPanel.add(messageLabel, gc);
		JButton okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.ok_button));
		okButton.addActionListener(new DialogActionForwarder(this));
		buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.add(okButton);
		// Reusing gc with gridy 1 puts the button panel centered on the row below the label.
		gc.gridy = 1;
		contentPanel.add(buttonPanel, gc);
		addWindowListener(new DialogWindowCloseListener(this));
		
		applyBackground(backgroundColor);
		getContentPane().add(contentPanel);
		pack();
	}

	public void setMessage(String message) {
		this.message = message;
		// The new text is always stored, but it is shown in the label only while the dialog is not
		// past the screen edge.
		if (!isOutsideScreen()) {
			messageLabel.setText(this.message);
		}
	}
	
	@Override
	public void setBackground(Color color) {
		applyBackground(color);
	}

	private void applyBackground(Color color) {
		super.setBackground(color);
		// setBackground is public and overridden, so it can run before buildUi has created the
		// panels; the null checks skip them then.
		if (contentPanel != null) {
			contentPanel.setBackground(color);
		}
		if (buttonPanel != null) {
			buttonPanel.setBackground(color);
		}
	}

	public boolean isOutsideScreen() {
		if (isVisible()) {
			// Example: on a 1920x1080 screen, a 200x100 dialog at (1800, 100) reaches x 2000, so
			// it is not contained and the result is true. A hidden dialog returns false.
			Rectangle screenBounds = new Rectangle(getLocationOnScreen(), getSize());
			Rectangle screenSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			return !screenSize.contains(screenBounds);
		} else {
			return false;
		}
	}
	
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}
	
	void fireAction(ActionEvent event) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((ActionListener)i.next()).actionPerformed(event);
		}
	}
}
