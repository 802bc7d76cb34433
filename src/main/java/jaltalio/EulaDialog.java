/*
 * Builds a modal licence dialog whose constructor loads the agreement into a read-only editor
 * pane, or shows a fixed error text and disables Accept if loading throws. Both buttons store
 * their answer and dispose the dialog. showDialog resets the answer, blocks in setVisible until
 * that dispose or a window close, and then returns whatever answer was stored.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Shows the end-user licence agreement (an RTF file) and asks the user to accept or decline it.
 * Accepting is possible only when the agreement could be shown.
 */
public class EulaDialog extends JDialog
{
    private static final Logger logger = Logger.getLogger(EulaDialog.class);

    private final JButton acceptButton;
    private final JButton declineButton;
    /**
     * Starts as DECLINE, so closing the window with no button pressed counts as declining.
     */
    private EulaResult result = EulaResult.DECLINE;

    public EulaDialog(Window owner, File eulaFile)
    {
        // Application modality makes setVisible in showDialog block until the dialog is disposed.
        super(owner, LocalizedMessages.getMessage(MessageKey.title_dlg_eula), ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel instructions = new JLabel(LocalizedMessages.getMessage(MessageKey.msg_dlg_eula_instructions));
        instructions.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        JEditorPane text = new JEditorPane();
        text.setEditable(false);
        boolean loaded = false;
        try
        {
            // The URL comes from the file path; loaded becomes true only if setPage returns
            // without throwing.
            text.setPage(eulaFile.toURI().toURL());
            loaded = true;
        }
        catch (Exception e)
        {
            logger.error("Unable to load the EULA file " + eulaFile, e);
            // Plain text makes the error message show as written instead of being read as the
            // failed page's format.
            text.setContentType("text/plain");
            text.setText(LocalizedMessages.getMessage(MessageKey.msg_err_eula_cannot_be_loaded));
        }
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(600, 400));

        acceptButton = new JButton(new AbstractAction(LocalizedMessages.getMessage(MessageKey.btn_accept_eula))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                close(EulaResult.ACCEPT);
            }
        });
        // Accept is usable only when the agreement text was loaded.
        acceptButton.setEnabled(loaded);
        declineButton = new JButton(new AbstractAction(LocalizedMessages.getMessage(ComponentMessages.cancel))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                close(EulaResult.DECLINE);
            }
        });
        IconLoader.decorateButton(acceptButton);
        IconLoader.decorateButton(declineButton);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(acceptButton);
        buttons.add(declineButton);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(instructions, BorderLayout.NORTH);
        content.add(scroll, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses Decline, so accepting takes a deliberate click on Accept.
        getRootPane().setDefaultButton(declineButton);
        pack();
    }

    private void close(EulaResult answer)
    {
        result = answer;
        // Disposing ends the blocking setVisible call in showDialog, which then returns this
        // answer.
        dispose();
    }

    /** Shows the dialog until the user answers; closing the window declines. */
    public EulaResult showDialog()
    {
        // Reset on each showing, so a dialog shown again never returns the previous answer.
        result = EulaResult.DECLINE;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return result;
    }
}
