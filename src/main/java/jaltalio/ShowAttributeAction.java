/*
 * Menu action that opens the create-filter dialog for attribute filters and adds the held items to
 * the resulting filter.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

/**
 * Prompts the user for the set attribute filter to add the items to.
 */
class ShowAttributeAction extends AbstractAction {

    final LinkedList items;
    final AttributeContextMenu outer;

    ShowAttributeAction(AttributeContextMenu a, String name, LinkedList items) {
        super(name);
        this.outer = a;
        this.items = items;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Filter filter = FilterDialogs.showCreateDialog(outer.owner.settings, FilterType.Attribute);
        // A null result means the dialog produced no filter, so nothing is added.
        if (filter == null) {
            return; // user cancel
        }
        // Only a SetAttributeFilter can receive the items; any other filter type is logged as an
        // error and the items are not added.
        if (filter instanceof SetAttributeFilter) {
            outer.addAttributesToFilter((SetAttributeFilter) filter, items);
        } else {
            AttributePanel.logger.error("Expected an " + SetAttributeFilter.class.getSimpleName() + " but got an " + filter.getClass().getSimpleName());
        }

    }
}
