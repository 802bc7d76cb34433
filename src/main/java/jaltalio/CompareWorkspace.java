/*
 * Builds a panel with the compare-workspace checkbox and a configure button. The box starts from
 * the compareWorkspace preference, and the button follows the box's state. Each click on the box
 * logs the new value and writes it to the preferences at once, with no separate confirm step.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Holds the compare-workspace checkbox and its configure button; the button is enabled only while
 * the box is checked, and the choice is saved to the preferences at once.
 */
public class CompareWorkspace extends JPanel
{
    static final Logger logger = Logger.getLogger(CompareWorkspace.class);
    final JCheckBox compareBox;
    final JButton configureButton;
    final StartMergeDialog parentWindow;

    public CompareWorkspace(StartMergeDialog parent)
    {
        super(new GridBagLayout());
        parentWindow = parent;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        compareBox = new JCheckBox(LocalizedMessages.getMessage(MessageKey.checkbox_compare_workspace));
        // The cast requires a Boolean preference value; a null value would throw on unboxing.
        compareBox.setSelected((Boolean) SimDiffPreferences.getInstance().compareWorkspace.getValue());
        compareBox.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_checkbox_compare_workspace));

        GridBagConstraints cons = new GridBagConstraints();
        // The box sits in grid column 1; the button, with the default relative gridx, is placed
        // after it.
        cons.gridx = 1;
        cons.anchor = GridBagConstraints.WEST;
        add(compareBox, cons);

        configureButton = new JButton(LocalizedMessages.getMessage(MessageKey.configure_with_ellipses));
        configureButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_configure));
        // The button starts in step with the box's initial state.
        configureButton.setEnabled(compareBox.isSelected());
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        // The button's cell takes all extra width, and its WEST anchor keeps both controls to the
        // left.
        cons.weightx = 1;
        add(configureButton, cons);

        compareBox.addActionListener(e -> {
            configureButton.setEnabled(compareBox.isSelected());
            logger.info("Compare workspace set: " + compareBox.isSelected());
            SimDiffPreferences.getInstance().compareWorkspace.setValue(Boolean.valueOf(compareBox.isSelected()));
        });
        configureButton.addActionListener(new ComparePrefsActionListener(this));
    }
}
