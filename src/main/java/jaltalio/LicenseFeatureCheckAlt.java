/*
 * License acquirer that acquires a feature license through the licensing singleton, passing value
 * along with the product name, version, label and requested edition.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;

public class LicenseFeatureCheckAlt extends LicenseAcquirer
{
    private final String value;

    public LicenseFeatureCheckAlt(final String productName, final int productVersion, final LicenseEdition requiredEdition,
                                  final String value)
    {
        super(productName, productVersion, requiredEdition);
        this.value = value;
    }

    @Override
    protected boolean tryAcquire(final int edition)
    {
        // The licensing library's answer for this edition is returned unchanged.
        return OLicense.getInstance().acquireFeatureLicense(super.getProductName(), super.getVersion(), super.getProductLabel(), value, edition);
    }

    public String getValue()
    {
        return value;
    }
}
