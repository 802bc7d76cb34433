/*
 * Handles the Add button of the preset list. It opens a modal NewPresetDialog owned by the manage
 * dialog. Only if that dialog closed with result 0 (OK) does it build the preset, add it to the
 * store and the table through PresetTableModel.addPreset, and select the new row.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class AddPresetListener implements ActionListener {
    final JDialog dialog;
    final PresetPanel2 panel;

    AddPresetListener(PresetPanel2 presetPanel, JDialog manageDialog) {
        this.panel = presetPanel;
        this.dialog = manageDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NewPresetDialog dlg = new NewPresetDialog(dialog);
        IconLoader.setWindowIcon(dlg);

        // Blocks until the dialog is closed, because NewPresetDialog is application-modal.
        dlg.setVisible(true);

        if (dlg.getResult() == 0) {
            try {
                Preset newPreset = dlg.createPreset();
                // The returned index is a model row, equal to the row count before the append; for
                // example, 3 existing presets give row 3.
                int row = panel.tableModel.addPreset(newPreset);
                // the table may be sorted, so select by view index
                int viewRow = panel.presetTable.convertRowIndexToView(row);
                panel.presetTable.setRowSelectionInterval(viewRow,viewRow);
            } catch (DuplicatePresetException e1) {
                // this shouldn't happen since we checked for existing preset before adding
                UserMessage.error(LocalizedMessages.getMessage(MessageKey.unexpected_error));
            }
        }
    }
}
