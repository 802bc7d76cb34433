/*
 * Decides whether a licensed feature may be used by taking a lock from a license server, and keeps
 * that lock alive afterwards. supportsFeature first checks the edition and the canAcquire hook,
 * and then calls the subclass's tryAcquire. On success it starts the refresh thread. On failure or
 * an exception it releases the lock and stores a readable error through setName. reset stops
 * refreshing only while a lock is held.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.licensing.olicense.OLicenseTimeoutException;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.apache.log4j.Logger;

public abstract class LicenseAcquirer extends License {
		
	private static final Logger logger = Logger.getLogger(LicenseFeatureCheckAlt.class);
	
	private final String productName;
	private final int version;
	private final LicenseEdition edition;
	
	private boolean acquired = false;

	public LicenseAcquirer(String productName, int version, LicenseEdition edition) {
		this.productName = productName;
		this.version = version;
		this.edition = edition;
	}
	
	@Override
	public boolean supportsFeature(int featureId) {
		setName((String) null); // clear any previous message
		
		if(!checkFeature(edition)) // test if this license edition even has access to this feature
			return false;
		
		if(!canAcquire()) // allow implementations to perform additional checks if licenses need to be acquired
			return false;
		
		try {
	        if (tryAcquire(featureId)) {
	            acquired = true;
	            LicenseRefreshThread.startRefreshing();	            
	            return true;
	        } else {
	        	// The server's last error text is turned into a localized message by
	        	// LicenseServerError, which picks a dedicated message for known codes such as 454.
	        	String msg = OLicense.getInstance().getLastError();
	        	logger.error("Could not acquire OLicense lock: " + msg);
	            setName(new LicenseServerError(msg).getMessage());
	            OLicense.getInstance().releaseLock();
	            return false;
	        }
		} catch(OLicenseException e) {
            // The lock is released here as well as in the false branch, so every failed attempt
            // ends with the lock released.
            OLicense.getInstance().releaseLock();
            if(e instanceof OLicenseTimeoutException) // the server did not respond in time
            	setName(LocalizedMessages.getMessage(MessageKey.msg_err_ol_timeout));
            else
            	setName(LocalizedMessages.getMessage(MessageKey.msg_err_ol_generic));
            return false;
		}

	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	/**
	 * Hook for subclasses. Returning false makes supportsFeature fail without contacting the
	 * server, and the error text stays cleared.
	 */
	protected boolean canAcquire() {
		return true;
	}

	protected abstract boolean tryAcquire(int featureId);

	@Override
	public void reset() {
		// Refreshing is stopped only while a lock is held; otherwise reset does nothing.
		if(OLicense.getInstance().isLocked()) {
        	LicenseRefreshThread.stopRefreshing();
        }
	}

	@Override
	public long getExpiryTime() {
		return 0;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean isExpired() {
		return acquired;
	}

	@Override
	public boolean isTrial() {
		return true;
	}

	@Override
	public LicenseEdition getType() {
		return edition;
	}

	public String getProductName() {
		return productName;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Two editions map to fixed labels, and every other edition sends its own label field.
	 */
	protected String getProductLabel() {
		// label passed to the license server when acquiring
		switch(edition) {
		case SIMDIFF: return "SimDiff-3.0";
		case SIMDIFF_LT: return "SimDiff LT-3.0";
		default: return edition.label;
		}
	}
	
}
