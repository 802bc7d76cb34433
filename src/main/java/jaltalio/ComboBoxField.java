/*
 * Abstract combo box input whose items, item type and display text come from subclasses. An item
 * listener fires the primary event when an item is selected, and a renderer shows each item
 * through toDisplayString. Reloading the items and programmatic selection detach that listener so
 * neither raises the primary event. setSelectedValue fires the secondary event instead.
 */
package jaltalio;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

abstract class ComboBoxField extends ChangeNotifier {

    private final DefaultComboBoxModel model;
    private final JComboBox comboBox;
    private final ItemListener itemListener;

    public ComboBoxField() {
        this.model = new DefaultComboBoxModel();
        this.comboBox = new JComboBox(model);
        this.itemListener = new ComboItemListener(this);
        this.comboBox.setRenderer(new ComboCellRenderer(this));
        // Runs inside the constructor, so the subclass override of getItems is called before any
        // subclass field initializers have run.
        this.reloadItems();
    }

    protected void reloadItems() {
        // Detached so that rebuilding the list and restoring the selection do not fire the primary
        // event.
        comboBox.removeItemListener(itemListener);
        // Captured before the items are removed. A non-editable combo box ignores setSelectedItem
        // for a value missing from the new list, so such a value leaves the selection cleared.
        Object selectedValue = this.getSelectedValue();
        this.comboBox.removeAllItems();
        List items = this.getItems();
        for (Iterator i = items.iterator(); i.hasNext();) {
            this.comboBox.addItem(i.next());
        }
        // Adding to an empty model auto-selects the first item, so the selection is cleared here
        // and the list starts with nothing chosen unless the old value is restored.
        this.comboBox.setSelectedItem(null);
        if (selectedValue != null) {
            this.comboBox.setSelectedItem(selectedValue);
        }
        comboBox.addItemListener(itemListener);
    }

    protected abstract List getItems();

    protected abstract Class getItemType();

    protected abstract String toDisplayString(Object value);

    public Component getComponent() {
        return this.comboBox;
    }

    /**
     * Returns null when nothing is selected or when the selection is not of the subclass item
     * type.
     */
    public Object getSelectedValue() {
        Object selection = this.comboBox.getSelectedItem();
        if (selection == null) {
            return null;
        }
        Class valueClass = this.getItemType();
        if (valueClass.isInstance(selection)) {
            return valueClass.cast(selection);
        }
        return null;
    }

    public boolean hasNoSelection() {
        return (this.comboBox.getSelectedItem() == null);
    }

    public void setSelectedValue(Object value) {
        this.comboBox.removeItemListener(itemListener);
        // A value not present in the model, null included, becomes null and clears the selection.
        if (model.getIndexOf(value) < 0) {
            value = null;
        }
        this.comboBox.setSelectedItem(value);
        // Fired while the item listener is still detached, so listeners get only the secondary
        // event for this change.
        this.fireSecondary();
        this.comboBox.addItemListener(itemListener);
    }
}
