package com.garravik.product.simmerge;

import org.apache.log4j.Logger;

import jaltalio.LicenseChecker;
import jaltalio.LicenseEdition;

/**
 * The one and only SimDiff product license. This type is a singleton.
 * <p>
 * It provides access to the licensed product variant.
 *
 */
public final class ProductLicense {
	/**
	 * Logger for reporting any unexpected exceptions in the product license.
	 */
	private static final Logger logger = Logger.getLogger(ProductLicense.class);

	/**
	 * The one and only ProductLicense object.
	 */
	private static final ProductLicense INSTANCE = new ProductLicense();

	/**
	 * Returns the singleton instance of this object.
	 * 
	 * @return the singleton instance
	 */
	public static final ProductLicense getInstance() {
		return INSTANCE;
	}

	/**
	 * Variant that can be set as an override.
	 */
	private ProductVariant variantOverride = null;

	/**
	 * Constructs the singleton instance of this object.
	 */
	private ProductLicense() {
		// disallow instantiation outside of the class
	}

	/**
	 * Sets a variant to override the variant determined by the license checker.
	 * This is only applied for variants <i>less</i> than the actual one.
	 * 
	 * @param variant the variant whose features should be set as an override
	 */
	public final void setVariantOverride(final ProductVariant variant) {
		variantOverride = variant;
	}

	/**
	 * Returns the variant of the product, according to the license, in the form
	 * of a ProductVariant object.
	 * 
	 * @return the license determined variant
	 */
	public final ProductVariant getVariant() {
		// Any license failure falls back to BASIC rather than propagating.
		ProductVariant licensedVariant;
		try {
			licensedVariant = queryLicensedVariant();
		} catch (LicenseException e) {
			// default to the basic variant which is always safe
			licensedVariant = ProductVariant.BASIC;
			logger.warn("Unable to query licensed product variant - " + e.getMessage(), e.getCause());
		}
		// was there a license feature override that was a lesser variant?
		if (variantOverride != null && variantOverride.lessThan(licensedVariant)) {
			return variantOverride;
		} else {
			return licensedVariant;
		}
	}

	/**
	 * Returns the variant of the product, according to the license checker, in
	 * the form of a ProductVariant object.
	 * 
	 * @return the license determined variant
	 * @throws LicenseException if a license error occurs
	 */
	private final ProductVariant queryLicensedVariant() throws LicenseException {
		// Any failure, including an unlicensed state, is wrapped as a LicenseException.
		try {
			final LicenseChecker license = SimMerge.getLicense();
			if (!license.isLicensed()) {
				throw new LicenseException("License hasn't been acquired yet");
			}
			final LicenseEdition edition = license.getLicenseLevel();

			// Trial, academic and enterprise editions map onto the two paid variants; any edition
			// not listed becomes BASIC.
			switch (edition) {
			case PROFESSIONAL_TRIAL:
			case PROFESSIONAL_ACADEMIC:
			case PROFESSIONAL:
				return ProductVariant.PROFESSIONAL;
			case TEAM_ACADEMIC:
			case TEAM_TRIAL:
			case TEAM:
			case ENTERPRISE:
			case ENTERPRISE_TRIAL:
			case ENTERPRISE_ACADEMIC:
				return ProductVariant.TEAM;
			default:
				return ProductVariant.BASIC;
			}
		} catch (Exception e) {
			throw new LicenseException("An exception occured", e);
		}
	}
}
