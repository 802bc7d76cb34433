/*
 * Asks for a new preset's name and its type, script file or script commands, inside a modal
 * ButtonDialog. Each edit of the name field runs PresetNameListener, which enables the OK button
 * only for a non-blank name the store does not hold yet and updates the header message. OK and
 * Cancel close the dialog with results 0 and 1. After a 0, the caller reads the fields through
 * createPreset. setPresetType can fix the type in advance and hide the type choice.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;

/**
 * Dialog for creating a new preset.
 *
 */
public class NewPresetDialog extends ButtonDialog {
    private final JLabel nameLabel;
    final JTextField nameField;
    private final JLabel typeLabel;
    private final JToggleButton fileButton;
    private final JToggleButton commandsButton;
    private final JToolBar typeToolBar;
    /**
     * Not final because it is assigned in createButtons rather than in the constructor;
     * PresetNameListener reads it to enable or disable OK.
     */
    JButton okButton;

    public NewPresetDialog(JDialog parent) {
        super(parent, LocalizedMessages.getMessage(MessageKey.script_config_new_preset_dialog_title), Dialog.ModalityType.APPLICATION_MODAL);
        this.getHeader().setTitle(LocalizedMessages.getMessage(MessageKey.script_config_new_preset_dialog_title));
        // This is the same status message PresetNameListener shows for a blank or valid name, so
        // the header starts consistent with the empty field.
        this.getHeader().setDetail(null, LocalizedMessages.getMessage(MessageKey.script_config_new_preset_dialog_status_msg));

        this.nameLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.script_config_preset_preset_name_label));
        this.nameField = new JTextField();
        nameField.getDocument().addDocumentListener(new PresetNameListener(this));

        this.typeLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.script_config_preset_setup_script_type_label));
        this.fileButton = new JToggleButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_script_file_label));
        fileButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_select_script_file));
        this.commandsButton = new JToggleButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_script_commands_label));
        commandsButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_type_script_commands));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(fileButton);
        buttonGroup.add(commandsButton);
        // The ButtonGroup keeps one toggle selected at a time, and selecting File here makes it
        // the default type.
        fileButton.setSelected(true);
        
        this.typeToolBar = new JToolBar();
        typeToolBar.add(typeLabel);
        typeToolBar.add(fileButton);
        typeToolBar.add(commandsButton);
        typeToolBar.setFloatable(false);
        
        this.layoutComponents();
        
        pack();

        nameField.requestFocus();
        // Enter triggers okButton, which only acts once PresetNameListener has enabled it.
        this.getRootPane().setDefaultButton(okButton);
    }

    public Preset createPreset() {
        String name = nameField.getText();
        // Any state other than File being selected maps to Commands.
        ItemKind t = fileButton.isSelected() ? ItemKind.File : ItemKind.Commands;
        // The name is used as typed, not trimmed, and the ItemRef pairs the chosen kind with an
        // empty string.
        return Preset.create(name, new ItemRef(t,""));
    }
 
    private void layoutComponents() {
        JPanel contentPanel = this.getCenterPanel();
        GroupLayout layout = new GroupLayout(contentPanel);
        
        
        // Labels sit in the left column, and the name field and type toolbar in the right. The
        // vertical group aligns each label with its control on a shared baseline.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup()
                    .addComponent(nameLabel)
                    .addComponent(typeLabel)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup()
                    .addComponent(nameField)
                    .addComponent(typeToolBar)
                )
                .addContainerGap()
                );
            
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(nameLabel)
                        .addComponent(nameField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(typeLabel)
                            .addComponent(typeToolBar)
                )
                .addContainerGap()
                );
        
        contentPanel.setLayout(layout);
    }
    
    @Override
    protected Collection createButtons() {
        this.okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.ok));
        // Disabled because the name field starts empty; PresetNameListener enables it once a
        // usable name is typed.
        okButton.setEnabled(false);
        JButton cancelButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.cancel));

        okButton.addActionListener(new NewPresetOkListener(this));
        cancelButton.addActionListener(new NewPresetCancelListener(this));

        return Arrays.asList(new JButton[] {okButton, cancelButton});
    }

    /**
     * Hides the type label and both toggles, then selects the button for the given kind, so
     * createPreset returns that kind without user input. Any kind other than File selects
     * Commands.
     */
    public void setPresetType(ItemKind t) {
        this.typeLabel.setVisible(false);
        fileButton.setVisible(false);
        commandsButton.setVisible(false);
        JToggleButton toSelect = (t == ItemKind.File) ? fileButton : commandsButton;
        toSelect.setSelected(true);
        toSelect.setEnabled(true);
    }
}
