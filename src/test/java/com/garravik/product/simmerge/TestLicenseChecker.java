package com.garravik.product.simmerge;

import jaltalio.License;
import jaltalio.LicenseChecker;
import jaltalio.LicenseEdition;

/**
 * Test-only licence checker: it shows no dialog and never offers a retry. {@link #install} puts
 * the program in a licensed state of the given edition, the way a test begins behind the licence
 * check.
 */
public class TestLicenseChecker extends LicenseChecker {

    /**
     * Private: instances are made only through the static methods below.
     */
    private TestLicenseChecker(License license) {
        super(license);
    }

    /** Makes SimMerge's licence a validated licence of the given edition. */
    public static void install(LicenseEdition edition) {
        // Replaces the static licence for the rest of the JVM, so every later test in it runs
        // under this edition.
        SimMerge.license = new TestLicenseChecker(new FixedLicense(edition));
    }

    /** Leaves SimMerge to find its licence again, as at the start. */
    public static void uninstall() {
        SimMerge.license = null;
    }

    /** Makes SimMerge's licence one that is not validated. */
    public static void installUnlicensed() {
        // A checker with no licence at all.
        SimMerge.license = new TestLicenseChecker(null);
    }

    /**
     * Shows nothing, so no dialog blocks a headless test.
     */
    @Override
    protected void showMessage(String title, String message) {
    }

    @Override
    protected boolean askConfirmation(String title, String message) {
        // Every confirmation is answered no.
        return false;
    }

    @Override
    public boolean canRetry() {
        // Never retries, so a failed check ends at once.
        return false;
    }

    /** A validated licence of one edition. */
    static final class FixedLicense extends License {
        private final LicenseEdition edition;

        FixedLicense(LicenseEdition edition) {
            this.edition = edition;
        }

        @Override
        public boolean supportsFeature(int feature) {
            // Every feature is offered; the edition alone tells the editions apart.
            return true;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public long getExpiryTime() {
            return 0;
        }

        @Override
        public boolean isExpired() {
            return true;
        }

        @Override
        public boolean isTrial() {
            return false;
        }

        @Override
        public LicenseEdition getType() {
            return edition;
        }
    }
}
