/*
 * Application-modal dialog for license setup, with a configuration panel above a button bar and a
 * message line at the bottom. The button bar records the result code, the status listener shows
 * messages and toggles OK, and accepted becomes true once the listener receives a reset notice.
 * Callers show the dialog, which blocks until hidden, and then read getResult.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LicenseSetupDialog extends JDialog
{

    /**
     * These fields are initialized in declaration order before the constructor body, and each
     * collaborator receives this dialog while it is still being built.
     */
    final MessagePanel messagePanel = new MessagePanel();
    final SetupStatusListener listener = new SetupStatusListener(this);
    final SetupButtons buttons = new SetupButtons(this);
    final LicenseConfigPanel contentPanel = new LicenseConfigPanel(this);
    /**
     * In the shown code only the status listener's reset notice writes this, setting it to true.
     */
    boolean accepted = false;

    public LicenseSetupDialog(Window owner)
    {
        // Application modality blocks input to the application's other windows while the dialog
        // shows.
        super(owner, "SimDiff 4 - " + LocalizedMessages.getMessage(MessageKey.license_setup), Dialog.ModalityType.APPLICATION_MODAL);
        // Both icon sizes are supplied so the platform can pick a fitting one.
        List<Image> icons = Arrays.asList(IconLoader.loadIcon("license_setup_16.png").getImage(), IconLoader.loadIcon("license_setup_32.png").getImage());
        this.setIconImages(icons);
        JComponent content = buildContent();
        this.getContentPane().add(content);
        this.pack();
        // The size stays fixed at the packed preferred size.
        this.setResizable(false);
    }

    public int getResult()
    {
        return this.buttons.getResult();
    }

    private JComponent buildContent()
    {

        JPanel content = new JPanel(new BorderLayout());

        // A 5-pixel vertical gap separates the configuration panel from the buttons.
        JPanel innerPanel = new JPanel(new BorderLayout(0, 5));
        innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        innerPanel.add(this.contentPanel.getPanel(), BorderLayout.CENTER);
        innerPanel.add(this.buttons.getPanel(), BorderLayout.SOUTH);
        content.add(innerPanel, BorderLayout.CENTER);
        content.add(this.messagePanel, BorderLayout.SOUTH);

        return content;
    }
}
