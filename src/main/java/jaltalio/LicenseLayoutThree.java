package jaltalio;

/**
 * Provides access to the fields of a license key that carries a license
 * type and 24-bit expiration dates.
 *
 */
public class LicenseLayoutThree {

    /**
     * Fields in key order; together they take 88 bits.
     */
    private final static LicenseField[] FIELDS = {
        new LicenseField("serialNumber", 24),
        new LicenseField("productId", 8),
        new LicenseField("licenseType", 8),
        new LicenseField("expirationDate", 24),
        new LicenseField("maintenanceExpirationDate", 24),
    };

    public static KeyField[] getFields(long[] data) {
        return LicenseField.build(FIELDS, data);
    }
}
