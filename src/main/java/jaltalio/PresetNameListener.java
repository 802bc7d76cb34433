/*
 * Revalidates the new-preset name on every insert, removal or attribute change in the name field,
 * and all three events take the same path. OK is enabled only for a name that is non-blank and not
 * already in the PresetManager store. The matching status message and icon are written to the
 * dialog header.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PresetNameListener implements DocumentListener {
    PresetManager presetStore;
    final NewPresetDialog dialog;

    PresetNameListener(NewPresetDialog newPresetDialog) {
        this.dialog = newPresetDialog;
        this.presetStore = PresetManager.getInstance();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        validateName();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        validateName();
    }

    @Override
    public void changedUpdate(DocumentEvent newPresetMessages) {
        validateName();
    }

    private void validateName() {
        String newName = dialog.nameField.getText();

        String msg;
        ImageIcon icon;
        // Blank means null or whitespace only, such as "   ", which disables OK and shows the
        // plain status message.
        if (newName == null || newName.trim().isEmpty()) {
            dialog.okButton.setEnabled(false);
            msg = LocalizedMessages.getMessage(MessageKey.script_config_new_preset_dialog_status_msg);
            icon = null;
        }
        else if (presetStore.hasPreset(newName)) {
            dialog.okButton.setEnabled(false);
            msg = LocalizedMessages.formatMessage2(MessageKey.script_config_new_preset_dialog_err_preset_already_exists, newName);
            icon = IconLoader.loadIcon("ma_err.png");
        }
        else {
            dialog.okButton.setEnabled(true);
            msg = LocalizedMessages.getMessage(MessageKey.script_config_new_preset_dialog_status_msg);
            icon = null;
        }

        dialog.getHeader().setDetail(icon, msg);
    }
}
