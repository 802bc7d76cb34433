/*
 * Lets the user pick a subsystem from the model file named in the owning field's path, and stores
 * the pick as that field's subsystem text. It loads the model through SubsystemCache, shows a
 * SubsystemDiffDialog and writes the selected element back only when the result is OK. A null
 * model ends quietly with a log line. Any exception is logged and shown to the user as a warning
 * that names the file.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.SubsystemDiffDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class BrowseSubsystemAction extends AbstractAction {
    
    final SubsystemFieldActions actions;

    BrowseSubsystemAction(SubsystemFieldActions actions, String label) {
        super(label);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The path is read from the path field when the action runs, so the dialog always uses the
        // text currently in the field.
        File file = new File(actions.owner.pathField.getText());
        try {
            ModelNode model = SubsystemCache.load(file, this.actions.owner.selectButton);            
            if(model == null) {
                SubsystemField.logger.info(
                    "Model is null. Subsystem selection dialog will not be shown.");
                return;
            }
            SubsystemDiffDialog dialog = new SubsystemDiffDialog(
                IconLoader.windowFor(actions.owner.pathField), model);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(IconLoader
                .windowFor(actions.owner.pathField));
            dialog.setVisible(true);
            
            // Any other result, such as cancel, leaves the current subsystem text as it is.
            if (dialog.getResult() == JOptionPane.OK_OPTION) {
                Element2 selected = dialog.getSelected();
                this.actions.owner.setSubsystemNode(selected);
                SubsystemField.logger.info("SubsystemDialog result: "
                    + ModelSimulinkUtil.resolveEO(selected, true));
            }
        } catch (Exception ex) {
            SubsystemField.logger.error(
                "Error opening file '" + file + "' for Subsystem selection", ex);            
            UserMessage.warning(LocalizedMessages.format(MessageKey.msg_err_open_subsystem_dialog, file.getPath()));
        }
    }
}
