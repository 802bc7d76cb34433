/*
 * Acquires the license by asking the shared license-server client for a lock on the product name,
 * version, label and feature id.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;

public class OLicenseLockAcquirer extends LicenseAcquirer {


	public OLicenseLockAcquirer(String productName, int version, LicenseEdition edition) {
		super(productName, version, edition);
	}

	@Override
	protected boolean tryAcquire(int featureId) {
        return OLicense.getInstance().acquireLock(getProductName(), getVersion(), getProductLabel(), featureId);
	}
	
}
