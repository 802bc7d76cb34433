/*
 * License acquirer that only checks a feature license through the licensing singleton, passing
 * value along with the product name, version, label and requested edition.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;

public class LicenseFeatureCheck extends LicenseAcquirer
{
    private final String value;

    public LicenseFeatureCheck(final String productName, final int productVersion, final LicenseEdition requiredEdition,
                               final String value)
    {
        super(productName, productVersion, requiredEdition);
        this.value = value;
    }

    @Override
    protected boolean tryAcquire(final int edition)
    {
        // The licensing library's answer for this edition is returned unchanged.
        return OLicense.getInstance().checkFeatureLicense(super.getProductName(), super.getVersion(), super.getProductLabel(), value, edition);
    }

    public String getValue()
    {
        return value;
    }
}
