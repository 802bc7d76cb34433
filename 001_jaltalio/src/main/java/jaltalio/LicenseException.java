package jaltalio;

public class LicenseException extends Exception
{
  public LicenseException()
  {
  }

  public LicenseException(String message)
  {
    super(message);
  }
}
