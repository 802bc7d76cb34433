/*
 * Reapplies the dialog's filter on every edit of the filter field's document, passing the field's
 * whole current text, so the tree follows each keystroke.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.event.DocumentEvent;

import jaltalio.DocumentAdapter;

class FilterDocumentListener extends DocumentAdapter {
	

    final SubsystemDiffDialog dialog;
    

    FilterDocumentListener(final SubsystemDiffDialog dlg) {
        super();
        this.dialog = dlg;
    }


    @Override
    public void documentChanged(final DocumentEvent event) {
        dialog.applyFilter(dialog.filterField.getText());
    }
}
