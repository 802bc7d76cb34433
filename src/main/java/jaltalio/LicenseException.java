package jaltalio;

/**
 * The key library's name for a key that cannot be read; callers catch it as a
 * {@link LicenseKeyDecodeException}.
 */
public class LicenseException extends LicenseKeyDecodeException
{
  /**
   * No-argument form; the exception message stays null.
   */
  public LicenseException()
  {
  }

  public LicenseException(String message)
  {
    super(message);
  }
}
