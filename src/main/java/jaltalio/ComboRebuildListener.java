/*
 * Rebuilds the panel's default-installation combo whenever the table model changes.
 */
package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ComboRebuildListener
        implements TableModelListener {
    final MatlabPathListPanel panel;

    ComboRebuildListener(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
        panel.rebuildComboModel();
    }
}
