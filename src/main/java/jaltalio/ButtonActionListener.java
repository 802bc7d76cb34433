package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close-button listener: removing the bound diff from its tabbed pane whenever the button fires.
 */
class ButtonActionListener implements ActionListener {
    ButtonActionListener(final DiffTabbedPane tabbedPane, final DiffPair2 diff) {
        this.target = tabbedPane;
        this.diff = diff;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        target.removeDiff(diff);
    }

    /** Diff to be removed if target is notified. */
    final DiffPair2 diff;
    /** Tabbed pane to call when button is clicked. */
    final DiffTabbedPane target;
}
