/*
 * License acquirer for the product license itself, acquired through the licensing singleton with
 * product name, version, label and edition.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.platform.PlatformSettings;

public class PlatformLicenseCheck extends LicenseAcquirer
{
    public PlatformLicenseCheck(final String productName, final int productVersion, final LicenseEdition requiredEdition)
    {
        super(productName, productVersion, requiredEdition);
    }

    @Override
    protected boolean tryAcquire(final int edition)
    {
        return OLicense.getInstance().acquireLicense(super.getProductName(), super.getVersion(), super.getProductLabel(), edition);
    }

    @Override
    protected boolean canAcquire()
    {
        // Reports that acquisition is impossible whenever the platform settings disable license
        // acquisition.
        return !PlatformSettings.isLicenseAcquisitionDisabled();
    }
}
