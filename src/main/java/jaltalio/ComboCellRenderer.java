/*
 * Renders each combo entry with the owning field's display text when the entry is of the field's
 * item type. Other values, such as null for an empty selection, go to the default list renderer
 * unchanged.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ComboCellRenderer extends DefaultListCellRenderer {

    final ComboBoxField owner;

    ComboCellRenderer(ComboBoxField owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        Class componentType = owner.getItemType();
        // isInstance is false for null, so an empty selection is drawn the way the default
        // renderer draws null.
        if (componentType.isInstance(value)) {
            value = owner.toDisplayString(componentType.cast(value));
        }
        return super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
    }
}
