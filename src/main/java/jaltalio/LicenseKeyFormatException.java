package jaltalio;

/**
 * A licence key of a version that this program cannot read.
 */
public class LicenseKeyFormatException extends LicenseKeyDecodeException
{
   /**
    * Thrown by LicenseKey.decode for versions other than 1 and 4.
    */
   public LicenseKeyFormatException( String message )
   {
      super( message );
   }
}
