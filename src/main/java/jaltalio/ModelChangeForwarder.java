/*
 * Passes every table model change on to the panel's change listeners.
 */
package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ModelChangeForwarder implements TableModelListener {
    final MatlabPathListPanel panel;

    ModelChangeForwarder(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
        panel.fireChangeEvent();
    }
}
