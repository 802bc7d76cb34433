/*
 * A LicenseException subtype, so handlers for LicenseException also catch it.
 */
package jaltalio;

public class VersionMismatchException extends LicenseException
{
  public VersionMismatchException()
  {
  }

  public VersionMismatchException(String message)
  {
    super(message);
  }
}
