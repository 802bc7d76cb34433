/*
 * Decodes license keys of type 1 and exposes their fields as typed values. getFields decodes raw
 * data through LicenseLayoutOneBuilder. Each accessor first calls isValid, throws
 * IllegalArgumentException for any key type other than 1, and then reads a named feature from the
 * RawLicenseKey. Day counts become millis or Dates counted from a fixed start day, and zero means
 * no date.
 */
package jaltalio;

import java.util.Calendar;
import java.util.Date;

/**
 * Provides access to the fields of a license key whose user checksum
 * is a single 32-bit field.
 *
 */
public class LicenseLayoutOne {

    public static KeyField[] getFields(long[] data) {
        // Values are read in layout order and then rebuilt as six key fields: serial number, trial
        // flag, product id, two day counts and the 32-bit user checksum.
        LicenseLayoutOneBuilder builder = new LicenseLayoutOneBuilder();
        builder.computeValues(data);
        return builder.buildFields();
    }

    /*
     * Dates are counted in days from 2006-01-30; zero means no date.
     */
    private static long toMillis(int days) {
        if (days == 0) {
            return 0;
        }
        // clear() zeroes the time fields, so the result is local midnight in the default time
        // zone; e.g. days = 1 gives midnight of the day after the start.
        final Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months are zero-based, so 0 means January.
        cal.set(2006, 0, 30);
        cal.add(Calendar.DATE, days);
        return cal.getTimeInMillis();
    }

    private static Date toDate(int days) {
        if (days == 0) {
            // Zero gives null here, where toMillis gives 0.
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2006, 0, 30);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Generates an int checksum for a key and an id string.
     * The cases are considered equal.
     */
    public static int pairHash(String key, String id) {
        // Both parts are lowercased with the default locale, e.g. ("ABC", "x") and ("abc", "X")
        // give the same hash.
        return (key.toLowerCase() + ";" + id.toLowerCase()).hashCode();
    }

    public static boolean isValid(RawLicenseKey key) {
        if (key == null) {
            // A null key throws instead of returning false.
            throw new IllegalArgumentException("key cannot be null");
        }
        return key.getType() == 1;
    }

    public static boolean isTrial(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        // Any trial value other than 1 reads as "not a trial".
        return key.getFeatureValue("isTrial") == 1;
    }

    public static long getExpirationMillis(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        // A zero day count gives 0 millis, which means no expiration date.
        return toMillis(key.getFeatureValue("expirationDays"));
    }

    public static Date getExpirationDate(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        return toDate(key.getFeatureValue("expirationDays"));
    }

    public static long getMaintenanceExpirationMillis(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        return toMillis(key.getFeatureValue("maintenanceExpirationDays"));
    }

    public static Date getMaintenanceExpirationDate(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        return toDate(key.getFeatureValue("maintenanceExpirationDays"));
    }

    public static int getProductId(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        return key.getFeatureValue("productId");
    }

    public static int getUserChecksum(RawLicenseKey key) {
        if (!isValid(key)) {
            throw new IllegalArgumentException();
        }
        return key.getFeatureValue("userChecksum");
    }
}
