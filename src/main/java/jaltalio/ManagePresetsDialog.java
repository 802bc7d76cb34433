/*
 * Assembles the preset manager window: PresetPanel2 on the left lists presets, and a PresetPanel
 * on the right shows the selected one. Small listener objects join them by reaching back into this
 * dialog's package-private fields. Selection changes refresh the detail panel, and detail or
 * table-model edits enable Apply. OK saves the shared PresetManager store and hides the dialog,
 * Apply saves and disables itself, and Cancel restores the store and hides the dialog. The dialog
 * is application-modal, so showing it blocks the caller until it is hidden.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;

/**
 * Presets management dialog.  Allows preset parameter values to be created, viewed, changed, and deleted from a permanent
 * preset store.
 * 
 *
 */
public class ManagePresetsDialog extends JDialog {
    final PresetPanel2 presetPanel;
    final PresetPanel detailPanel;
    
    /**
     * The same PresetManager singleton that PresetTableModel and PresetNameListener use, so saving
     * or restoring here covers every edit made through the panels.
     */
    PresetManager presetStore = PresetManager.getInstance();

    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Package-private because ApplyButtonListener, ApplyEnableListener and
     * PresetModelChangeListener toggle it directly.
     */
    final JButton applyButton;

    private final GroupLayout layout;

    public ManagePresetsDialog(JDialog parent) {
        super (parent, LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_dialog_title), Dialog.ModalityType.APPLICATION_MODAL);
       
        this.presetPanel = new PresetPanel2(this);
        presetPanel.addSelectionListener(new PresetSelectionListener(this));
        presetPanel.addModelListener(new PresetModelChangeListener(this));
        
        detailPanel = new PresetPanel(parent);
        detailPanel.addChangeListener(new ApplyEnableListener(this));
        
        // PresetPanel2 selects its first row inside its own constructor, before the
        // PresetSelectionListener above was registered. That initial selection is therefore pushed
        // to the detail panel by hand here.
        Preset p = presetPanel.getSelectedPreset();
        if (p != null) {
            detailPanel.setPreset(p);
        }
        
        this.okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.ok));
        okButton.addActionListener(new OkButtonListener2(this));

        this.cancelButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.cancel));
        cancelButton.addActionListener(new CancelButtonListener2(this));

        this.applyButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.apply));
        applyButton.addActionListener(new ApplyButtonListener(this));
        // Starts disabled because nothing has changed yet.
        applyButton.setEnabled(false);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, presetPanel, detailPanel);
        splitPane.setDividerLocation(presetPanel.getMinimumSize().width);
        
        this.layout = new GroupLayout(this.getContentPane());
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup()
                    .addComponent(splitPane)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(applyButton)
                    )
                )
                .addContainerGap()
                );
            
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splitPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup()
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(applyButton)
                )
                .addContainerGap()
                );
        
        this.setLayout(layout);

        pack();
    }
}
