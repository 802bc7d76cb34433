/*
 * Turns any change to the tag table model, such as an edit, insert or removal, into a change event
 * of the tags section.
 */
package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TagTableListener implements TableModelListener {

    final AuditingTagsPanel panel;

    TagTableListener(AuditingTagsPanel panel) {
        this.panel = panel;
    }

    public void tableChanged(TableModelEvent e) {
        panel.fireChanged();
    }
}
