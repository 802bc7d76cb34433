package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * GUI element that allows the selection of license edition.
 * 
 */
class LicenseTypePanel
{
    /**
     * The main Swing control.
     */
    private final JPanel panel;
    
    /**
     * Button group that encapsulates the Swing control.
     */
    private final ButtonGroup buttonGroup;

    /**
     * Maps each radio button's ButtonModel to the value it represents; ButtonGroup.getSelection
     * returns a model, not a button.
     */
    private final HashMap optionValues;

    /**
     * Holds the radio buttons, indented by a 16-pixel strut under the heading label.
     */
    private final Box radioBox;

    /**
     * Construct this object.
     */
    public LicenseTypePanel() {
        panel = new JPanel();
        buttonGroup = new ButtonGroup();
        optionValues = new HashMap();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        String message = LocalizedMessages.getMessage(MessageKey.license_type);
        JLabel label = new JLabel(message);
        // Style 1 is passed to IconLoader as it stands.
        IconLoader.setLabelStyle(label, 1);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(label);
        
        radioBox = new Box(BoxLayout.Y_AXIS);
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalStrut(16));
        box.add(radioBox);
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(box);
    }

    /**
     * Get the main JPanel.
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Add a radio selection option.
     * 
     * @param value  Value represented by the option.
     * @param label  Label for the option.
     * @param notifier  Listener to get notifications about selected value.
     */
    public void addOption(Object value, String label, SelectionListener notifier) {

        JRadioButton button = new JRadioButton(label);

        button.addItemListener(createItemListener(value, notifier));
        buttonGroup.add(button);
        radioBox.add(button);

        // Connect the option's button model to its value.
        optionValues.put(button.getModel(), value);
    }

    /**
     * Get the currently selected value.
     */
    public Object getSelectedValue() {
        // Returns null when no button is selected or the selected model was never registered here.
        return optionValues.get(buttonGroup.getSelection());
    }

    /**
     * Set the currently selected value if a corresponding button is available.
     * This will trigger the added selection listeners.
     *  
     * @param value  Value that is to be selected.
     */
    public void selectValue(Object value) {
        // Every option whose value equals the argument is selected. With duplicate values the last
        // match iterated wins, because the group allows only one. An unmatched value changes
        // nothing.
        Iterator it = optionValues.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (valuesEqual(value, entry.getValue())) {
                // Selecting through the group fires the button's ItemListener, which notifies the
                // option's SelectionListener.
                buttonGroup.setSelected((ButtonModel) entry.getKey(), true);
            }
        }
    }

    /**
     * Create a listener for an option.
     * 
     * @param value  Value represented by the option.
     * @param notifier  Listener to get notifications about selected value.
     */
    private ItemListener createItemListener(Object value, SelectionListener notifier) {
        return new RadioItemListener(this, notifier, value); 
    }

    /**
     * Compare two objects for equality, treating two nulls as equal.
     */
    private static boolean valuesEqual(Object val1, Object val2) {
        if (val1 == null) {
            return val2 == null;
        } else {
            return val1.equals(val2);
        }
    }

}
