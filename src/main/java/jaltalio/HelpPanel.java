/*
 * Builds a padded panel holding the localized help message, wrapped as HTML at width 400 with an
 * info icon. A right-aligned close button below it disposes the window that holds the panel.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The help text of the audit panel, with a button that closes its window.
 */
class HelpPanel extends JPanel
{
    final AuditPanel panel;

    HelpPanel(AuditPanel panel)
    {
        super(new BorderLayout());
        this.panel = panel;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JLabel text = new JLabel(UserMessage.toHtml(LocalizedMessages.getMessage(MessageKey.auditing_panel_help_msg), 400));
        text.setIcon(IconLoader.loadIcon("ma_info_32.png"));
        add(text, BorderLayout.CENTER);
        JButton close = new JButton(LocalizedMessages.getMessage(ComponentMessages.button_close));
        close.addActionListener(e -> {
            // The window is looked up at click time, because the panel may be put into a window
            // after it is built. With no window, the click does nothing.
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null)
                w.dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }
}
