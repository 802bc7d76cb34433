/*
 * Shows one status line inside a lowered bevel border: an icon chosen by severity next to the
 * message text, or nothing when the message is null. MessageIconLabel reports a fixed preferred
 * width and font-based height, so the panel's size does not change with each message.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Panel for status and feedback messages.
 * 
 */
public class MessagePanel extends JPanel {

    private final MessageIconLabel messageLabel;

    public MessagePanel() {
        // 540 is both the minimum and the preferred width; the maximum width is left to JLabel.
        messageLabel = new MessageIconLabel(540);

        setBorder(BorderFactory.createLoweredBevelBorder());
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(); // LEFT

        // Horizontal fill with weight 1 lets the label stretch beyond 540 pixels when the panel
        // has room.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(2, 2, 2, 2);

        add(messageLabel, gbc);
    }

    /**
     * Display a message.
     * 
     * @param message  Displayed message (might be null)
     */
    public void showMessage(StatusMessage message) {
        // A null message clears both icon and text rather than leaving the previous message
        // visible.
        if (message == null) {
            messageLabel.setIcon(null);
            messageLabel.setText(null);
        } else {
            messageLabel.setIcon(iconFor(message.getSeverity()));
            messageLabel.setText(message.getMessage());
        }
    }

    private Icon iconFor(NotificationSeverity severity) {
        // A message with no severity is shown as text without an icon.
        if (severity == null) {
            return null;
        }
        switch (severity) {
        case ERROR:
            return IconLoader.loadIcon("ma_err.png");
        case WARNING:
            return IconLoader.loadIcon("ma_warn.png");
        case INFO:
            return IconLoader.loadIcon("ma_info.png");
        }
        // Reached only for a severity outside the three listed cases.
        throw new UnsupportedOperationException("Unsupported message type: " + severity);
    }

}
