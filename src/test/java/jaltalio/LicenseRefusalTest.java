/*
 * Checks licence refusals with no native library: OLicense is initialised once on an empty
 * temporary folder. Then the online licence, a key that does not decode, and version 4 keys built
 * field by field each go through the checks the program uses. Configurations are built from maps,
 * and version 4 keys are validated against a fixed build with LicenseKeyUtil.validateV4Key, whose
 * result is read as bit flags.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Without the native licence library and without a valid key, every way to a licence is refused
 * the way the program refuses it. The refusals as a user meets them at start: LicenseSetupDialogTest.
 */
class LicenseRefusalTest {

    /**
     * Passed to supportsFeature, and through SimMergeUtils.toDate as the build date for the
     * version 4 maintenance check.
     */
    private static final int BUILD = 20171013;

    @BeforeAll
    static void initializeWithoutLibrary() throws Exception {
        // A new empty folder holds no native library, so every OLicense call afterwards runs
        // without one.
        File lib = Files.createTempDirectory("lib").toFile();
        OLicense.initialize(lib);
    }

    /** A configuration as the setup dialog stores it. */
    private static LicenseConfiguration config(LicenseType type, Map<LicenseConfigurationKey, Object> values) {
        // Each getter reads through to the given map, so a key missing from the map reads as null.
        return new LicenseConfiguration() {
            @Override
            public LicenseType getType() {
                return type;
            }

            @Override
            public Set getKeys() {
                return values.keySet();
            }

            @Override
            protected Object readValue(LicenseConfigurationKey key) {
                return values.get(key);
            }
        };
    }

    @Test
    void withoutTheLibraryTheOnlineLicenceRefusesAndHasNoIds() {
        OLicense ol = OLicense.getInstance();
        assertNotNull(ol);
        assertFalse(ol.isLocked());
        // Without the library, refresh reports failure without throwing, while deactivation is
        // refused outright.
        assertFalse(ol.refresh());
        assertThrows(UnsupportedOperationException.class, ol::requestDeactivation);

        // The ids that depend on the library or a server come back null; the user name falls back
        // to the JVM's user.name.
        assertNull(LicenseIds.getHostId());
        assertNull(LicenseIds.getUuid());
        assertNull(LicenseIds.getLicenseServer());
        assertEquals(System.getProperty("user.name"), LicenseIds.getUserName());
    }

    @Test
    void aKeyThatDoesNotDecodeIsRefused() {
        String key = "1abc-2def-3ghi";

        Map<LicenseConfigurationKey, Object> values = new HashMap<>();
        values.put(LicenseConfiguration.LICENSE_KEY, key);
        values.put(LicenseConfiguration.EMAIL, "user@example.com");
        // createLicense must give null, not a licence object, when the key does not decode.
        assertNull(LicenseChecker.createLicense(config(LicenseType.LICENSE_KEY, values)));

        LicenseKeyValidator legacy = new LicenseKeyValidator(key, "user@example.com");
        assertFalse(legacy.supportsFeature(BUILD));
        // A validator that cannot read its key names itself with a localized error message, and
        // that message is what the user sees as the licence name.
        assertEquals(LocalizedMessages.getMessage(MessageKey.invalid_version_str), legacy.getName());

        V4LicenseKeyValidator v4 = new V4LicenseKeyValidator(key, "user@example.com");
        assertFalse(v4.supportsFeature(BUILD));
        // An unreadable v4 key is not reported as expired; its refusal shows only through
        // supportsFeature and the name.
        assertFalse(v4.isExpired());
        assertEquals(LocalizedMessages.getMessage(MessageKey.msg_err_key_generic_validation_err), v4.getName());

        assertThrows(LicenseKeyDecodeException.class, () -> LicenseKey.decode("not a key"));
    }

    /** Days from the base date of version 4 keys, 2009-10-01. */
    private static int v4Days(int year, int month, int day) {
        // Both calendars are cleared first, so no time of day is left over from the current
        // moment; Calendar months count from zero, hence month - 1.
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(2009, Calendar.OCTOBER, 1);
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        // Dividing by the milliseconds in a day and rounding absorbs the hour a daylight-saving
        // change can add or remove; v4Days(2017, 1, 1) is 92 days to the end of 2009 plus 2557 for
        // 2010 to 2016, 2649 in all.
        return (int) Math.round((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
    }

    /** A version 4 key built field by field; its id checksums match nothing. */
    private static V4LicenseKey v4Key(LicenseEdition edition, LicenseMode mode, int expirationDays, int maintenanceField) {
        V4LicenseKey key = new V4LicenseKey();
        key.setValue(0, edition.code);
        key.setValue(1, mode.code);
        key.setValue(2, expirationDays);
        key.setValue(3, 0);
        key.setValue(4, maintenanceField);
        return key;
    }

    @Test
    void theV4RulesReportEveryFailingCheck() {
        Date build = SimMergeUtils.toDate(BUILD);
        // 2649 days, by the count above.
        int expiry = v4Days(2017, 1, 1);

        // maintenance ends 180 days before the field value after the expiration date
        LicenseError early = LicenseKeyUtil.validateV4Key(
                v4Key(LicenseEdition.SIMMERGE_PRO_EDITION_HELPER, LicenseMode.NAMED_USER, expiry, 180), "user@example.com", build);
        // With field 180, maintenance ends on the expiry date itself; the test expects both that
        // date and that end to lie before the build, so flags 32 and 64 are set, and no id matches
        // this user, which sets 16.
        assertTrue(early.hasError(32), "expired");
        assertTrue(early.hasError(64), "maintenance ended before the build");
        assertTrue(early.hasError(16), "not bound to this user");
        assertFalse(early.hasError(4));
        assertFalse(early.hasError(8));
        // firstErrorFlag gives 16 here out of {16, 32, 64} and 4 below out of a set holding 4 and
        // 8: the lowest flag in each case.
        assertEquals(16, early.firstErrorFlag());

        // A maintenance field of 180 + 300 moves the maintenance end 300 days past expiry, which
        // the test expects to reach the build, so 64 is clear; the PROFESSIONAL edition and the
        // node-locked mode bring 4 and 8 instead.
        LicenseError late = LicenseKeyUtil.validateV4Key(
                v4Key(LicenseEdition.PROFESSIONAL, LicenseMode.NODE_LOCKED, expiry, 180 + 300), "user@example.com", build);
        assertFalse(late.hasError(64), "maintenance covers the build");
        assertTrue(late.hasError(4), "edition not accepted by this product");
        assertTrue(late.hasError(8), "not a named-user key");
        assertEquals(4, late.firstErrorFlag());
        // With flags 4 and 8 set, the key must not count as valid.
        assertFalse(late.isValid());

        // Zero in both day fields means no expiration date and no maintenance date, so only the
        // binding check can fail; with a null email and a floating named-user mode it fails as a
        // host check and reports the localized invalid-host-id message.
        LicenseError unbounded = LicenseKeyUtil.validateV4Key(
                v4Key(LicenseEdition.SIMMERGE_PRO_EDITION_HELPER, LicenseMode.FLOATING_NAMED_USER, 0, 0), null, build);
        assertFalse(unbounded.hasError(32), "no expiration date");
        assertFalse(unbounded.hasError(64), "no maintenance date");
        assertEquals(16, unbounded.firstErrorFlag(), "not bound to this host");
        assertEquals(LocalizedMessages.getMessage(MessageKey.msg_err_key_invalid_hostid), unbounded.getMessage());
    }
}
