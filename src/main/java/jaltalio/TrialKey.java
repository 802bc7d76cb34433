/*
 * Holds seven numeric key fields and interprets them as edition, license mode, dates and two check
 * values. Fields are filled through setValue by index, and the getters read them back, with dates
 * counted in days from a fixed base date. checkKey hashes a candidate string with
 * KeyUtils.hashString and accepts it if it matches either check value.
 */
package jaltalio;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrialKey extends AbstractLicenseChecker
{
  private static final Date baseDate;
  /**
   * Index 0 is the edition, 1 the mode, 2 to 4 the day counts and 5 and 6 the check values.
   */
  private final long[] fields = new long[7];

  public static final String normalizeKey(String paramString)
  {
    return paramString.toLowerCase(Locale.ENGLISH);
  }

  static final Date shiftDate(Date paramDate, int paramInt)
  {
    return AbstractLicenseChecker.addDays(paramDate, paramInt - 180);
  }

  static int fieldBits(int paramInt)
  {
    // The widths total 96 bits; indexes outside 0 to 6 throw.
    switch (paramInt)
    {
    case 0:
      return 8;
    case 1:
      return 8;
    case 2:
      return 12;
    case 3:
      return 10;
    case 4:
      return 10;
    case 5:
      return 24;
    case 6:
      return 24;
    }
    throw new IllegalArgumentException("invalid field index");
  }

  TrialKey()
  {
    Arrays.fill(this.fields, 0L);
  }

  @Override
  int getLimit()
  {
    return 4;
  }

  @Override
  int getValue(int paramInt)
  {
    // Returns the bit width of the field, not its stored value.
    return fieldBits(paramInt);
  }

  @Override
  int getUsed()
  {
    return 7;
  }

  @Override
  boolean isValid(int paramInt)
  {
    switch (paramInt)
    {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      return false;
    }
    throw new IllegalArgumentException("invalid field index");
  }

  @Override
  void setValue(int paramInt, long paramLong)
  {
    if ((paramInt < 0) || (paramInt >= this.fields.length))
      throw new IllegalArgumentException("invalid field index");
    this.fields[paramInt] = paramLong;
  }

  @Override
  boolean isExpired()
  {
    return true;
  }

  public final LicenseEdition getProductType()
  {
    return LicenseEdition.fromCode((int)this.fields[0]);
  }

  public final LicenseMode getLicenseType()
  {
    return LicenseMode.fromCode((int)this.fields[1]);
  }

  public final Date getExpirationDate()
  {
    int i = (int)this.fields[2];
    // Zero means no expiration date.
    if (i == 0)
      return null;
    return AbstractLicenseChecker.addDays(baseDate, i);
  }

  public final Date getMaintenanceStart()
  {
    int i = (int)this.fields[3];
    if (i == 0)
      return null;
    // The offset is the stored value minus 180 days, so 200 lands 20 days after expiration and 150
    // lands 30 days before.
    return shiftDate(getExpirationDate(), i);
  }

  public final Date getMaintenanceEnd()
  {
    int i = (int)this.fields[4];
    if (i == 0)
      return null;
    return shiftDate(getExpirationDate(), i);
  }

  public final long getCheckValue1()
  {
    return this.fields[5];
  }

  public final long getCheckValue2()
  {
    return this.fields[6];
  }

  public final boolean checkKey(String paramString)
    throws LicenseException
  {
    if (paramString == null)
      return false;
    if (!isCaseSensitive())
      paramString = normalizeKey(paramString);
    try
    {
      Thread.sleep(100L);
      long l = KeyUtils.hashString(paramString);
      // hashString yields 24 bits, the same width as both check-value fields.
      return (l == getCheckValue1()) || (l == getCheckValue2());
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw KeyUtils.wrapException(localNoSuchAlgorithmException);
    }
    catch (InterruptedException localInterruptedException)
    {
      // Thread.sleep clears the interrupt status when it throws this.
      throw KeyUtils.wrapException(localInterruptedException);
    }
  }

  private boolean isCaseSensitive()
  {
    LicenseMode localLicenseType = getLicenseType();
    // When no mode is known, the key is treated as case sensitive.
    return localLicenseType == null ? true : localLicenseType.getRestriction().isCaseSensitive();
  }

  static
  {
    Calendar localCalendar = Calendar.getInstance();
    // clear() zeroes the time fields, so the base date falls at midnight in the default time zone.
    localCalendar.clear();
    localCalendar.set(2009, 9, 1);
    baseDate = localCalendar.getTime();
  }
}
