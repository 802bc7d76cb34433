package com.garravik.product.simmerge;

import jaltalio.LicenseChecker;

/**
 * The class responsible for releasing resources when the session is ended.
 *
 */
final class SessionCloser implements Runnable {

    /* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    @Override
    public void run() {
        try {
            // The global is cleared before refresh, so other code no longer sees the license even
            // if refresh throws.
            if (SimMerge.license != null) {
                // capture the license object
                final LicenseChecker lic = SimMerge.license;
                // delete the global
                SimMerge.license = null;
                lic.refresh();
            }
        } catch (Exception e) {
            // failures while closing are ignored
        }
    }
}
