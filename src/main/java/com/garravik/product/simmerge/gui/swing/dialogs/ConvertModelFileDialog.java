/*
 * Shows an application-modal dialog saying the input model files must be converted to one Simulink
 * version before merging. The constructor fills the ButtonDialog header, calls buildContent to
 * fill the center panel, then makes the window non-resizable and packs it. buildContent lays out
 * three sections on a GridBagLayout: the current versions (base, target, contrib), a combo box for
 * the version to convert to with a button beside it, and three mutually exclusive save choices.
 * Only the three version labels are kept as fields; every other control is local to buildContent,
 * and no listeners are attached here. main opens the dialog on its own with the system look and
 * feel.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import com.garravik.component.l10n.messages.ComponentMessages;

import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;

public class ConvertModelFileDialog extends ButtonDialog {

    /**
     * Created without text and kept as fields, so the version strings can be set after the dialog
     * is built.
     */
    private JLabel baseVersionLabel = new JLabel();
    private JLabel targetVersionLabel = new JLabel();
    private JLabel contribVersionLabel = new JLabel();


    /**
     * parent may be null, as main shows.
     */
    public ConvertModelFileDialog(Window parent) {
        super(parent, "Convert model files", Dialog.ModalityType.APPLICATION_MODAL);

        getHeader().setTitle("Model files must be converted");
        getHeader().setDetail(null, "The input model files must be converted to the same available Simulink version before\n"
                + "they can be merged");

        // The content must be in place before pack, because pack sizes the window to the preferred
        // size of what is already added.
        buildContent();
        setResizable(false);
        pack();
    }

    /**
     * Builds the panel showing the current Simulink versions, the version to
     * convert to and where to save the converted model files.
     */
    private void buildContent() {
        // Row pattern: a heading label with gridwidth REMAINDER takes a whole row. The next row
        // starts with a 24-pixel horizontal strut that indents the sub-panel after it, and a
        // 16-pixel vertical strut on its own row separates one section from the next.
        JPanel panel = getCenterPanel();

        panel.setLayout(new GridBagLayout());
        // 5 pixels of padding at top and bottom and 8 at left and right.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(new JLabel("Current Simulink versions:"), gbc);

        // Fills the first cell of the next row so the sub-panel added after it starts 24 pixels
        // in.
        gbc = new GridBagConstraints();
        panel.add(Box.createHorizontalStrut(24), gbc);

        // Two columns: each caption is followed by its value label, and the label's REMAINDER
        // width closes the row.
        JPanel subPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc2;

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        subPanel.add(new JLabel("Base"), gbc2);

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(baseVersionLabel, gbc2);

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        subPanel.add(new JLabel("Target"), gbc2);

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(targetVersionLabel, gbc2);

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        subPanel.add(new JLabel("Contrib"), gbc2);

        gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(contribVersionLabel, gbc2);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(subPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createVerticalStrut(16), gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(new JLabel("Select Simulink version to convert to:"), gbc);

        gbc = new GridBagConstraints();
        panel.add(Box.createHorizontalStrut(24), gbc);

        subPanel = new JPanel(new BorderLayout());
        // The list holds one fixed entry.
        subPanel.add(new JComboBox(new String[] { "(R2006b) Simulink 6.5" }), BorderLayout.CENTER);
        subPanel.add(new JButton("Configure MATLAB Installations"), BorderLayout.LINE_END);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        // HORIZONTAL fill with weightx 1 stretches the combo box across the row, while the button
        // keeps its preferred width at the trailing edge.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(subPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createVerticalStrut(16), gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(new JLabel("Select where to save converted model files:"), gbc);

        gbc = new GridBagConstraints();
        panel.add(Box.createHorizontalStrut(24), gbc);

        subPanel = new JPanel(new GridBagLayout());


        JRadioButton tempButton = new JRadioButton("Save to temp location");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(tempButton, gbc);

        // This radio button, the text field and the browse toolbar share one row; the field's
        // weightx of 1 gives it all the spare width.
        JRadioButton locationButton = new JRadioButton("Save to location: ");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        subPanel.add(locationButton, gbc);

        JTextField locationField = new JTextField();
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        subPanel.add(locationField, gbc);

        JToolBar toolBar = new JToolBar();
        // A non-floatable toolbar cannot be dragged out of the dialog.
        toolBar.setFloatable(false);
        JButton browseButton = new JButton(IconLoader.load("openFolder.gif"));
        browseButton.setToolTipText(LocalizedMessages.getMessage(ComponentMessages.browse) + " ...");
        toolBar.add(browseButton);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(toolBar, gbc);


        JRadioButton overwriteButton = new JRadioButton("Save over existing files");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        subPanel.add(overwriteButton, gbc);

        // The group lets only one of the three choices be selected at a time; none is selected at
        // first.
        ButtonGroup bg = new ButtonGroup();
        bg.add(tempButton);
        bg.add(locationButton);
        bg.add(overwriteButton);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        panel.add(subPanel, gbc);


        // The glue takes weighty 1 and the last rows, so any extra height gathers below the
        // content instead of spreading the rows apart.
        gbc = new GridBagConstraints();
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.gridwidth  = GridBagConstraints.REMAINDER;
        gbc.weighty    = 1;
        panel.add(Box.createVerticalGlue(), gbc);
    }


    /**
     * Opens the dialog on its own, outside the rest of the application.
     */
    public static void main(String[] args) {
        System.setProperty("com.jaltalio.installdir", "");
        try {
            // If the system look and feel fails, the stack trace is printed and the dialog still
            // opens with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        ConvertModelFileDialog dialog = new ConvertModelFileDialog(null);

        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is modal, so this call blocks until the window is closed, and
        // DISPOSE_ON_CLOSE then frees it.
        dialog.setVisible(true);
    }

}
