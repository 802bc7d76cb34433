/*
 * Menu action with the same effect as ShowNodeAction: on activation it passes its held items to
 * its fixed SetAttributeFilter through the context menu's addAttributesToFilter, with no dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

class ShowNodeAltAction extends AbstractAction {

    final AttributePanel owner;
    final SetAttributeFilter node;
    final LinkedList items;
    final AttributeContextMenu outer;

    ShowNodeAltAction(AttributeContextMenu a, String name, AttributePanel owner, SetAttributeFilter node, LinkedList nodes) {
        super(name);
        this.outer = a;
        this.owner = owner;
        this.node = node;
        this.items = nodes;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.addAttributesToFilter(node, items);
    }

}
