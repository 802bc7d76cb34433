package com.garravik.product.simmerge;

import jaltalio.LicenseEdition;

/**
 * Test-only start of the program behind the licence check: it puts the program in the licensed
 * state (Professional edition) by its own call and then runs {@link SimMerge#main} unchanged.
 */
public class LicensedLaunch {

    public static void main(String[] args) {
        // The licence state must be set before main runs its licence check.
        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
        SimMerge.main(args);
    }
}
