/*
 * Builds the compare-workspace setup dialog by stacking one ModelFlavorOptionsPanel per merge
 * side, each given that side's file path from the StartMergeDialog. The base side is added only
 * when hasBase is true. collectSettings is called once every editor field is assigned.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;

/**
 * Dialog for configuring a "Compare Workspace" command.
 *
 */
public class CompareWorkspaceSetupDialog extends ScriptConfigDialog {

    public CompareWorkspaceSetupDialog(StartMergeDialog parent, boolean hasBase) {
        super (parent,
               LocalizedMessages.getMessage(MessageKey.dlg_title_compare_workspace_setup),
               hasBase);
        leftEditor = new ModelFlavorOptionsPanel(this, MergeSide2.Left, parent.getFilePath(MergeSide2.Left));
        leftEditor.setPreferredSize(new Dimension(Short.MAX_VALUE,198));
        this.contentPanel.add(leftEditor);

        rightEditor = new ModelFlavorOptionsPanel(this, MergeSide2.Right, parent.getFilePath(MergeSide2.Right));
        rightEditor.setPreferredSize(new Dimension(Short.MAX_VALUE,198));
        this.contentPanel.add(rightEditor);
            
        if (hasBase) {
            baseEditor = new ModelFlavorOptionsPanel(this, MergeSide2.Base, parent.getFilePath(MergeSide2.Base));
            baseEditor.setPreferredSize(new Dimension(Short.MAX_VALUE,198));
            this.contentPanel.add(baseEditor);
        }
        else {
            // With no base side, baseEditor is null, so any code that reads it must check for null
            // first.
            baseEditor = null;
        }
        
        collectSettings();
    }
}
