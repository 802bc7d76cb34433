package jaltalio;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/**
 * Text field whose content a subclass validates. Each document change fires the primary event,
 * and setText fires the secondary event.
 */
abstract class AbstractTextInput extends ChangeNotifier {

    private final JTextField textField;

    public AbstractTextInput() {
        this.textField = new JTextField();
        // Only the width is fixed at 250 pixels. The height keeps the field's own preferred
        // height, so the font and look-and-feel still decide it.
        this.textField.setPreferredSize(new Dimension(250, this.textField.getPreferredSize().height));
        this.textField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void documentChanged(DocumentEvent evt) {
                firePrimary();
            }
        });
    }

    /**
     * Null when the text is acceptable.
     */
    public abstract SeverityMessage validate();

    public Component getComponent() {
        return this.textField;
    }

    public void setText(String text) {
        // Replacing the text changes the document, so the listener fires the primary event first,
        // possibly once for the removal and once for the insertion. The secondary event follows.
        this.textField.setText(text);
        this.fireSecondary();
    }

    public String getTrimmedText() {
        return this.textField.getText().trim();
    }

    /**
     * Text made only of whitespace counts as blank.
     */
    public boolean isBlank() {
        return getTrimmedText().isEmpty();
    }
}
