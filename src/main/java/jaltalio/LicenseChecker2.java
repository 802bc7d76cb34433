package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Enhanced license checker that is able to display the license server settings dialog.
 * 
 */
public class LicenseChecker2 extends LicenseChecker {

    /**
     * Reference to the containing window or dialog (might be null).
     */
    protected final Window owner;

    public LicenseChecker2(Window owner) {
        // The license is built from the active configuration before the owner is stored.
        super(createLicense(LicenseManager.getInstance().getActiveConfiguration()));

        this.owner = owner;
    }

    /**
     * @return True if the software is licensed for the "requiredLevel" feature level at the current
     *         machine.
     */
    @Override
    protected boolean isLicensedFor(int requiredLevel) {
        // Persistent licenses may be slow to check, so the check runs off the calling thread.
        // Others are checked directly.
        if (license.isPersistent()) {
            // Check in a background thread and show a progress dialog if it takes longer than a second.
            ProgressDialog dialog = new ProgressDialog(owner);
            IconLoader.applyIcons(dialog);

            LicenseCheckThread checkThread = new LicenseCheckThread(this, dialog, requiredLevel);
            checkThread.start();

            try {
                // Waits at most one second. The interrupt is ignored, because the dialog below
                // still waits for the result.
                checkThread.join(1000);
            } catch (InterruptedException e) {
                // Ignore.
            }

            // The progress dialog opens only if the check has not finished by then. Its modality
            // is assumed to hold until finish() is called.
            if (!dialog.isFinished()) {
                dialog.setVisible(true);
            }

            // The thread's result is read after it signals the dialog; it is false if the check
            // has not completed.
            return checkThread.getResult();
        } else {
            return super.isLicensedFor(requiredLevel);
        }
    }

    /**
     * @return true if the user can retry, false if the user has elected to quit.
     */
    @Override
    public boolean canRetry() {
        // Display the license server settings dialog.
        LicenseSetupDialog dialog = new LicenseSetupDialog(owner);
        IconLoader.applyIcons(dialog);
        dialog.setVisible(true);

        // A result of 0 is treated as confirmation. The license is then rebuilt from the possibly
        // changed active configuration, and a null license means no retry.
        if (dialog.getResult() == 0) {
            license = createLicense(LicenseManager.getInstance().getActiveConfiguration());
            return license != null;
        }
        return false;
    }


    /**
     * Display the error message specified by the parameters to the user.
     * 
     * @param title  Title of the error.
     * @param message The error message.
     */
    @Override
    protected void showMessage(String title, String message) {
        UserMessage.info(message, title);
    }

    /**
     * Ask for user's confirmation for a continuation.
     * 
     * @param title  Title of the message.
     * @param message The message.
     */
    public boolean askConfirmation(String title, String message) {
        // Non-dialog listeners get the message first, so it is logged or forwarded even though the
        // dialog below shows it too.
        notifyListeners(title, message);
        String[] options = {LocalizedMessages.getMessage(MessageKey.license_setup),
                LocalizedMessages.getMessage(ComponentMessages.CANCEL)};

        JOptionPane pane =
            new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, null);
        JDialog dialog = IconLoader.createDialog(owner, title, pane);

        dialog.setIconImages(Arrays.asList(
                IconLoader.loadIcon("simdiff_16.png").getImage(),
                IconLoader.loadIcon("simdiff_32.png").getImage()));
        IconLoader.applyIcons(dialog);

        dialog.setVisible(true);
        // The value is compared by identity to the option string. Closing the dialog or choosing
        // cancel returns false.
        return pane.getValue() == options[0];
    }

    /**
     * Pass the message to all registered message listeners except the message dialog handler.
     */
    private void notifyListeners(String title, String message) {
        List listeners = UserMessage.getListeners();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            MessageListener listener = (MessageListener) it.next();
            // The dialog handler is skipped, because askConfirmation shows its own dialog.
            if (listener instanceof MessageDialogHandler) continue;
            listener.showError(message, title, null, false);
        }
    }

}
