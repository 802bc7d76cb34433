package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The header of a diff tab: its title and, for tabs that may be closed, a small close button.
 */
class LabeledPanel2 extends JPanel
{
    private final JButton closeButton = new JButton(IconLoader.loadIcon("gray_delete.png"));

    LabeledPanel2(String title, boolean closable)
    {
        super(new BorderLayout(4, 0));
        setOpaque(false);
        add(new JLabel(title), BorderLayout.CENTER);
        // With no border, no fill and no focus, only the 16 by 16 icon shows.
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusable(false);
        closeButton.setPreferredSize(new Dimension(16, 16));
        // A tab that cannot be closed still has the button, only hidden, so addDeleteListener
        // works for both kinds.
        closeButton.setVisible(closable);
        add(closeButton, BorderLayout.EAST);
    }

    /** The listener is called when the close button is pressed. */
    void addDeleteListener(ActionListener listener)
    {
        closeButton.addActionListener(listener);
    }
}
