/*
 * Menu action that adds its held items to one fixed SetAttributeFilter chosen when the action was
 * built, through the context menu's addAttributesToFilter.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

class ShowNodeAction extends AbstractAction {

    final AttributePanel owner;
    final SetAttributeFilter node;
    final LinkedList items;
    final AttributeContextMenu outer;

    ShowNodeAction(AttributeContextMenu a, String name, AttributePanel owner, SetAttributeFilter node, LinkedList nodes) {
        super(name);
        this.outer = a;
        this.owner = owner;
        this.node = node;
        this.items = nodes;
    }

    /**
     * Unlike ShowAttributeAction, no dialog is shown, because the target filter is known in
     * advance.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // pass items to the attribute filter
        outer.addAttributesToFilter(node, items);
    }

}
