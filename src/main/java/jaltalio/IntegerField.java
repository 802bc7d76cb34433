/*
 * Text field input that parses its trimmed text as an integer. Each document edit fires the
 * primary event through a document listener, while setValue replaces the text, resets the undo
 * support and then fires the secondary event.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextField;

abstract class IntegerField extends ChangeNotifier {

    private final JTextField textField;
    private final TextUndoSupport fieldDecorator;

    public IntegerField() {
        this.textField = new JTextField();
        this.fieldDecorator = TextUndoSupport.forComponent(textField);
        // Width fixed at 60 pixels; the default height is kept.
        this.textField.setPreferredSize(new Dimension(60, this.textField.getPreferredSize().height));
        this.textField.getDocument().addDocumentListener(new IntegerFieldDocumentListener(this));
    }

    public Component getComponent() {
        return this.textField;
    }

    public Integer getValue() {
        try {
            // Empty, non-numeric or out-of-int-range text gives null: for example, " 42 " gives 42
            // and "4.2" gives null.
            return Integer.parseInt(this.textField.getText().trim());
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    public void setValue(Integer value) {
        // setText also raises document events, so listeners see primary events before the
        // secondary one.
        this.textField.setText((value == null) ? null : Integer.toString(value));
        this.fieldDecorator.reset();
        this.fireSecondary();
    }
    
    public boolean isEmpty() {
        // Checks the raw text, so whitespace-only text is not empty even though getValue returns
        // null for it.
        return (textField.getText().isEmpty());
    }
}
