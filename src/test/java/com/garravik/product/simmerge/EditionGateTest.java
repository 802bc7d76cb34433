/*
 * Checks how the installed licence edition maps onto a ProductVariant through the ProductLicense
 * singleton and TagUtil. Each test installs an edition through TestLicenseChecker and reads the
 * variant back. The override and SimMerge.license are static state, so the AfterEach hook resets
 * both.
 */
package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jaltalio.LicenseEdition;
import jaltalio.TagUtil;

/**
 * The edition gates behind the licence check read the licence state a test sets.
 */
class EditionGateTest {

    @AfterEach
    void clearLicense() {
        ProductLicense.getInstance().setVariantOverride(null);
        SimMerge.license = null;
    }

    @Test
    void licensedEditionsMapOntoTheirVariants() {
        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL_TRIAL);
        assertEquals(ProductVariant.PROFESSIONAL, ProductLicense.getInstance().getVariant());
        assertTrue(TagUtil.isProfessional());

        // ENTERPRISE_ACADEMIC maps to TEAM, and SIMMERGE_PRO_EDITION maps to BASIC, for which
        // TagUtil reports not professional.
        TestLicenseChecker.install(LicenseEdition.ENTERPRISE_ACADEMIC);
        assertEquals(ProductVariant.TEAM, ProductLicense.getInstance().getVariant());

        TestLicenseChecker.install(LicenseEdition.SIMMERGE_PRO_EDITION);
        assertEquals(ProductVariant.BASIC, ProductLicense.getInstance().getVariant());
        assertFalse(TagUtil.isProfessional());
    }

    @Test
    void withoutAValidatedLicenseTheVariantIsBasic() {
        TestLicenseChecker.installUnlicensed();
        assertEquals(ProductVariant.BASIC, ProductLicense.getInstance().getVariant());
    }

    @Test
    void theOverrideOnlyLowersTheVariant() {
        TestLicenseChecker.install(LicenseEdition.TEAM);
        ProductLicense.getInstance().setVariantOverride(ProductVariant.PROFESSIONAL);
        assertEquals(ProductVariant.PROFESSIONAL, ProductLicense.getInstance().getVariant());

        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
        ProductLicense.getInstance().setVariantOverride(ProductVariant.TEAM);
        assertEquals(ProductVariant.PROFESSIONAL, ProductLicense.getInstance().getVariant());
    }
}
