package jaltalio;

import com.garravik.module.platform.PlatformSupport;

public abstract class License
{


	/**
	 * The meaning of the feature int is left to subclasses.
	 */
	public abstract boolean supportsFeature(int feature);

	/*
	 *  Public License API
	 */

	public abstract boolean isValid();

	public abstract long getExpiryTime();

	public abstract boolean isExpired();

	public abstract boolean isTrial();

	public abstract LicenseEdition getType();
	//
	//  General license accessors and methods
	//

	/** @return The name of the feature or product this license provides access to. */
	public String getName() {
		return name;
	}

	public void reset() {
	}

	/**
	 * Whether checking this license may take long (a licence server is asked), so that the check
	 * runs off the calling thread.
	 */
	public boolean isPersistent() {
		return false;
	}

	/** Name of the feature/product this license provides access to. */
	private String name;

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * Determine whether the given edition is available on the current platform.
	 *
	 * @param feature The edition to check.
	 * @return {@code true} if the edition is available, {@code false} otherwise
	 */
	protected boolean checkFeature(LicenseEdition feature) {
		// Full editions need full platform support; partial editions accept either full or partial
		// support.
		switch (feature) {
			case FULL_BASIC:
			case FULL_STANDARD:
			case FULL_PRO:
				return PlatformSupport.isFullySupported();
			case PARTIAL_BASIC:
			case PARTIAL_STANDARD:
			case PARTIAL_PRO:
				return PlatformSupport.isFullySupported() || PlatformSupport.isPartiallySupported();
			default:
				// Any other edition is never available.
				return false;
		}
	}

}
