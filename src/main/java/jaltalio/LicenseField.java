/*
 * Describes a license key field by name and bit length, and turns an array of these descriptions
 * into key fields read from key data.
 */
package jaltalio;

final class LicenseField {

    public final String name;
    public final int bitLength;

    public static KeyField[] build(LicenseField[] licenseFields, long[] data) {
        // The data array is copied first. Every KeyField below receives this same copy, and the
        // caller's array is never passed to them.
        long[] newData = new long [data.length];
        for (int i = 0; i < data.length; ++i) {
            newData[i] = data[i];
        }
        data = newData;

        KeyField[] fields = new KeyField[licenseFields.length];
        for (int i = 0; i < licenseFields.length; ++i) {
            // Fields are built in the order of the description array.
            fields[i] = new KeyField(
                licenseFields[i].name,
                licenseFields[i].bitLength,
                data);
        }
        return fields;
    }

    public LicenseField(String name, int bitLength) {
        this.name = name;
        this.bitLength = bitLength;
    }
}
