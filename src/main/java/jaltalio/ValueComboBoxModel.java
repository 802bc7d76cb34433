package jaltalio;

import javax.swing.ComboBoxModel;

/**
 * A combo box model whose value is set and read as a whole, not as one chosen item.
 */
public interface ValueComboBoxModel extends ComboBoxModel {

    public void setValue(Object value);

    public Object getValue();
}
