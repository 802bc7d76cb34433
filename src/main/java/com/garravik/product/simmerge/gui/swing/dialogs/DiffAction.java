/*
 * A popup-menu action with the expand-all label and icon; each invocation builds a new
 * ExpandAllAction2 for the paths selected in the dialog's tree at that moment and runs it with the
 * same event.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import jaltalio.ExpandAllAction2;

class DiffAction extends AbstractAction {
    
    DiffAction (final SubsystemDiffDialog dlg, final String theName,
            final Icon theIcon) {
        super(theName, theIcon);
        dialog = dlg;
    }


    @Override
    public void actionPerformed(final ActionEvent arg0) {
        new ExpandAllAction2(dialog.tree, dialog.tree.getSelectionPaths()).actionPerformed(arg0);
    }
    
    // internal
    
    
    final SubsystemDiffDialog dialog;
}
