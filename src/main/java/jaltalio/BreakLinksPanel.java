/*
 * Builds one row holding a break-library-links checkbox and a configure button, both set up from
 * the breakLinks preference. The checkbox listener keeps the button and the preference in step
 * with the box. The button listener opens the configuration dialog for the stored session. Both
 * listeners read the package-visible fields directly, so those fields must be set before
 * addListeners runs at the end of the constructor.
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

public class BreakLinksPanel extends JPanel
{
    static final Logger logger = Logger.getLogger(BreakLinksPanel.class);
    final JCheckBox     breakLinksBox;
    final JButton       configureButton;
    final StartMergeDialog session;

    public BreakLinksPanel(StartMergeDialog s)
    {
        super(new GridBagLayout());
        session = s;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        breakLinksBox = new JCheckBox(LocalizedMessages.getMessage(MessageKey.checkbox_break_library_links));
        // The preference value must be a non-null Boolean, because it is cast and then unboxed for
        // setSelected.
        breakLinksBox.setSelected((Boolean)SimDiffPreferences.getInstance().breakLinks.getValue());
        breakLinksBox.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_checkbox_break_library_links));

        GridBagConstraints cons = new GridBagConstraints();

        // The button is added next with relative placement and lands to the right of the checkbox;
        // its weightx of 1 gives it the spare width.
        cons.gridx = 1;
        cons.anchor = GridBagConstraints.WEST;
        add(breakLinksBox, cons);

        configureButton = new JButton(LocalizedMessages.getMessage(MessageKey.configure_with_ellipses));
        configureButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_configure));
        // The button starts in step with the initial checkbox state, because the listener only
        // acts on later clicks.
        configureButton.setEnabled(breakLinksBox.isSelected());
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.weightx = 1;
        add(configureButton, cons);

        addListeners();
    }

    private void addListeners()
    {
        breakLinksBox.addActionListener(new BreakLinksCheckListener(this));
        configureButton.addActionListener(new ConfigureActionListener(this));
    }
}
