/*
 * Makes the progress dialog's button two-stage: while the dialog's task runs, a press asks it to
 * stop; with no task or a finished one, a press closes the dialog.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    CancelActionListener (final ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public void actionPerformed(final ActionEvent theEvent) {
        if (dialog.task != null && ! dialog.task.isFinished()) {
            dialog.task.requestStop();
        }
        else {
            dialog.dispose();
        }
    }
    
    
    final ProgressDialog dialog;
}
