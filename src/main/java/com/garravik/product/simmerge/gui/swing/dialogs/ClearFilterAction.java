/*
 * Empties the dialog's filter field and refocuses it; if it held text, the resulting document
 * event makes the dialog restore the unfiltered tree.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearFilterAction extends AbstractAction {
    

    final SubsystemDiffDialog dialog;
    
    
    ClearFilterAction(final SubsystemDiffDialog dlg) {
        super();
        this.dialog = dlg;
    }


    @Override
    public void actionPerformed(final ActionEvent arg0) {
        dialog.filterField.setText("");
        dialog.filterField.requestFocusInWindow();
    }
}
