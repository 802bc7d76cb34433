package jaltalio;

import java.util.Date;

/**
 * A decoded version 4 licence key: the fields of {@link TrialKey}, read as product and mode
 * codes, dates and the checksums of the ids the key is bound to.
 */
public class V4LicenseKey extends TrialKey
{
  /** The product part of the key. */
  public static final class ProductInfo
  {
    public final int editionCode;

    ProductInfo(int editionCode)
    {
      this.editionCode = editionCode;
    }
  }

  /** The licence-mode part of the key. */
  public static final class ModeInfo
  {
    public final int modeCode;

    ModeInfo(int modeCode)
    {
      this.modeCode = modeCode;
    }
  }

  private ProductInfo productInfo;
  private ModeInfo modeInfo;

  V4LicenseKey()
  {
  }

  /**
   * The base behaviour is kept, and the product and mode parts are cached from fields 0 and 1.
   * Both stay null until those fields are set, and the (int) cast keeps only the low 32 bits of
   * the value.
   */
  @Override
  void setValue(int index, long value)
  {
    super.setValue(index, value);
    // fields 0 and 1 hold the product and the mode code
    if (index == 0)
      productInfo = new ProductInfo((int) value);
    else if (index == 1)
      modeInfo = new ModeInfo((int) value);
  }

  public ProductInfo getProductInfo()
  {
    return productInfo;
  }

  public ModeInfo getModeInfo()
  {
    return modeInfo;
  }

  /**
   * Both date getters return the same maintenance end date.
   */
  public Date getMaintenanceDate()
  {
    return getMaintenanceEnd();
  }

  public Date getMaintenanceEndDate()
  {
    return getMaintenanceEnd();
  }

  /**
   * Whether the id (a user e-mail pair, a host id or a UUID) is one the key is bound to.
   */
  public boolean verify(String id) throws LicenseKeyDecodeException
  {
    return checkKey(id);
  }
}
