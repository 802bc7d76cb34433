/*
 * Wraps a GridBagLayout inner panel, padded by 5 pixels, in a panel with a titled border;
 * addComponents passes each row to LegendDialog.addRowWithSpacing on the inner panel.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class TitledPanel extends JPanel {

    private final JPanel innerPanel;

    protected TitledPanel(String title) {

        setBorder(new TitledBorder(title));
        // A one-cell grid makes the inner panel fill the whole area inside the titled border.
        setLayout(new GridLayout(1, 1));

        innerPanel = new JPanel();
        innerPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        innerPanel.setLayout(new GridBagLayout());
        add(innerPanel);
    }

    public JPanel getInnerPanel() {
        return innerPanel;
    }

    public void addComponents(Component c, Component... others) {
        LegendDialog.addRowWithSpacing(innerPanel, c, others);
    }
}
