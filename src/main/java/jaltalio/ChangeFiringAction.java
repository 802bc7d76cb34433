/*
 * Forwards each action event, such as a combo selection, to the panel's change listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeFiringAction implements ActionListener {
    final MatlabPathListPanel panel;

    ChangeFiringAction(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        panel.fireChangeEvent();
    }
}
