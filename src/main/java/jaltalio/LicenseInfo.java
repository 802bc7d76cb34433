package jaltalio;

/**
 * Information about a license.
 */
public class LicenseInfo
{

	/** Type of the license: acquired via license key or network. */
	private LicenseType licenseType;

	/** Name of edition of the product. */
	private LicenseMode edition;

	/** Name of the product. */
	private String productName;

	/** Version ID of the product. */
	private String productVersion;

	/** Release date of the product. */
	private String releaseDate;

	/** Number of seats (not applicable to all license types). */
	private int seats;

	/** Level of the product. */
	private LicenseEdition level;

	/** License Key. */
	private String key;

	/**
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/** @return the edition */
	public LicenseMode getEdition()
	{
		return edition;
	}

	/** @param edition the edition to set */
	public void setEdition(LicenseMode edition)
	{
		this.edition = edition;
	}

	/** @return the licenseType */
	public LicenseType getLicenseType()
	{
		return licenseType;
	}

	/** @param licenseType the licenseType to set */
	public void setLicenseType(LicenseType licenseType)
	{
		this.licenseType = licenseType;
	}

	/** @return the productName */
	public String getProductName()
	{
		return productName;
	}

	/** @param productName the productName to set */
	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	/**
	 * @return the productVersion
	 */
	public String getProductVersion()
	{
		return productVersion;
	}

	/**
	 * @param productVersion
	 *            the productVersion to set
	 */
	public void setProductVersion(String productVersion)
	{
		this.productVersion = productVersion;
	}

	/** @return the releaseDate */
	public String getReleaseDate()
	{
		return releaseDate;
	}

	/** @param releaseDate the releaseDate to set */
	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	/** @return the seats */
	public int getSeats()
	{
		return seats;
	}

	/** @param seats the seats to set */
	public void setSeats(int seats)
	{
		this.seats = seats;
	}

	/** @return the level */
	public LicenseEdition getLevel()
	{
		return level;
	}

	/** @param level the level to set */
	public void setLevel(LicenseEdition level)
	{
		this.level = level;
	}

}
