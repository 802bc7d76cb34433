/*
 * Runs a license feature check off the caller's thread: run stores the owner's supportsFeature
 * answer for the given level, then calls finish on the progress dialog.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

class LicenseCheckThread extends Thread {

    private final ProgressDialog dialog;
    private final int value;
    /**
     * Stays false until run has stored its answer, so reading getResult before the check completes
     * returns false.
     */
    private boolean result = false;
    
    final LicenseChecker2 owner;

    LicenseCheckThread(LicenseChecker2 owner, ProgressDialog dialog, int value) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.value = value;
    }

    @Override
    public void run() {
        this.result = owner.license.supportsFeature(value);
        dialog.finish();
    }

    public boolean getResult() {
        return result;
    }
}
