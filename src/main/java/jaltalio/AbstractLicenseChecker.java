package jaltalio;

import java.util.Calendar;
import java.util.Date;

/**
 * The decoded fields of a licence key of one version. {@link LicenseKeyParser} checks the
 * checksum and the version, then reads the fields in index order and hands each value in.
 */
public abstract class AbstractLicenseChecker
{
  /**
   * Adds whole calendar days in the default time zone; a negative count moves back, so addDays(d,
   * -1) gives the previous day.
   */
  static final Date addDays(Date paramDate, int paramInt)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(paramDate);
    localCalendar.add(Calendar.DATE, paramInt);
    return localCalendar.getTime();
  }

  /** The key version this class reads. */
  abstract int getLimit();

  /** The number of bits of field paramInt. */
  abstract int getValue(int paramInt);

  /** The number of fields. */
  abstract int getUsed();

  /** Whether field paramInt is signed. */
  abstract boolean isValid(int paramInt);

  abstract void setValue(int paramInt, long paramLong);

  /** True when the key carries a plain checksum, false when it carries a salted one. */
  abstract boolean isExpired();
}
