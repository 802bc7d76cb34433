package jaltalio;

/**
 * Provides access to the fields of a license key whose user checksum
 * is split into two 16-bit fields.
 *
 */
public class LicenseLayoutTwo {

    /**
     * Same steps as layout one, but the user checksum is split into two fields.
     */
    public static KeyField[] getFields(long[] data) {
        LicenseLayoutTwoBuilder builder = new LicenseLayoutTwoBuilder();
        builder.computeValues(data);
        return builder.buildFields();
    }

}
