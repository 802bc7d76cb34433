package jaltalio;

/**
 * A licence key that cannot be read: malformed text, a failed checksum or a decoding error.
 */
public class LicenseKeyDecodeException extends RuntimeException
{
   /**
    * Unchecked, so decode callers are not forced to catch it.
    */
   public LicenseKeyDecodeException()
   {
   }

   public LicenseKeyDecodeException( String message )
   {
      super( message );
   }
}
