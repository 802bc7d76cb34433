package jaltalio;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Creates read-only text fields for the user and host information.
 */
class TextFieldFactory {

    /**
     * Creates the field that shows the user name.
     *
     * @return The initialized field.
     */
    static JTextField createKeyField() {
        JTextField userNameField = createReadOnlyField(250);
        userNameField.setText(LicenseIds.getUserName());
        return userNameField;
    }

    /**
     * Creates the field that shows the user's computer host id.
     *
     * @return The initialized field.
     */
    static JTextField createHostIdField() {
        JTextField idField = createReadOnlyField(250);
        idField.setText(LicenseIds.getHostId());
        return idField;
    }

    /**
     * Fixes the width at the given number of pixels but keeps the default height, so a 250 field
     * is as tall as any standard text field in the same font.
     */
    private static JTextField createReadOnlyField(int width) {
        JTextField field = new JTextField();
        field.setPreferredSize(new Dimension(width, field.getPreferredSize().height));
        field.setEditable(false);
        // The helper is attached here, so every field this factory returns carries it.
        TextUndoSupport.forComponent(field);
        return field;
    }
}
