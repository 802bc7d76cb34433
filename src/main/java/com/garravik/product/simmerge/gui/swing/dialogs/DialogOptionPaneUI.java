/*
 * An option-pane look-and-feel delegate with one shared instance; the constructor installs it on a
 * new, unstored JOptionPane, and icon lookup defers unchanged to the basic implementation.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicOptionPaneUI;

final class DialogOptionPaneUI extends BasicOptionPaneUI {
    public static final DialogOptionPaneUI INSTANCE = new DialogOptionPaneUI();
    
    public DialogOptionPaneUI() {
        super();
        new JOptionPane().setUI(this);
    }
    
    @Override
    public Icon getIconForType(final int messageType) {
        return super.getIconForType(messageType);
    }
}
