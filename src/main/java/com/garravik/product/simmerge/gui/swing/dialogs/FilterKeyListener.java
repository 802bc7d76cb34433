package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class FilterKeyListener implements KeyListener {
    
    final SubsystemDiffDialog dialog;
    
    FilterKeyListener(final SubsystemDiffDialog dlg) {
        super();
        this.dialog = dlg;
    }

    @Override
    public void keyTyped(final KeyEvent arg0) {
        // Printable keys typed while the tree has focus are appended to the filter, and the focus
        // moves back to the field.
        if (Character.isISOControl(arg0.getKeyChar())) {
            return;
        }
        dialog.filterField.setText(dialog.filterText + arg0.getKeyChar());
        dialog.filterField.requestFocusInWindow();
    }
    
    @Override 
    public void keyPressed(final KeyEvent arg0) {
        // do nothing
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // do nothing
    }
}
