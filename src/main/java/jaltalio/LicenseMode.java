package jaltalio;

/**
 * How a licence is bound: to a user, to a host, or floating on a server; the code is the one
 * stored in a licence key.
 */
public enum LicenseMode
{
   /**
    * Codes are stored in licence keys, so an existing mode must keep its code; the codes run 0 to
    * 19 with no gaps or duplicates.
    */
   FULL( 0, Restriction.USER ),
   TRIAL( 1, Restriction.USER ),
   SUBSCRIPTION( 2, Restriction.USER ),
   NAMED_USER( 3, Restriction.USER ),
   NODE_LOCKED( 4, Restriction.HOST ),
   STANDALONE( 5, Restriction.USER ),
   FLOATING( 6, Restriction.HOST ),
   FLOATING_NAMED_USER( 7, Restriction.HOST ),
   FLOATING_NODE_LOCKED( 8, Restriction.HOST ),
   WGF_NAMED_USER( 9, Restriction.USER ),
   WGF_NODE_LOCKED( 10, Restriction.HOST ),
   V4_TRIAL( 11, Restriction.USER ),
   V4_TRIAL_NODE_LOCKED( 12, Restriction.HOST ),
   OLICENSE_STANDALONE( 13, Restriction.USER ),
   OLICENSE_STANDALONE_TRIAL( 14, Restriction.USER ),
   OLICENSE_NODE_LOCKED( 15, Restriction.HOST ),
   OLICENSE_NODE_LOCKED_TRIAL( 16, Restriction.HOST ),
   OLICENSE_FLOATING( 17, Restriction.HOST ),
   OLICENSE_FLOATING_TRIAL( 18, Restriction.HOST ),
   NODE_LOCKED_NODE_ID( 19, Restriction.HOST );

   /**
    * What a key of a mode is checked against: user names and e-mail addresses match in any case,
    * host ids only as given.
    */
   public enum Restriction
   {
      USER( false ),
      HOST( true );

      /**
       * True for HOST, so host ids must match exactly while user values ignore case.
       */
      private final boolean caseSensitive;

      private Restriction( boolean caseSensitive )
      {
         this.caseSensitive = caseSensitive;
      }

      public boolean isCaseSensitive()
      {
         return caseSensitive;
      }
   }

   public final int code;

   private final Restriction restriction;

   private LicenseMode( int code, Restriction restriction )
   {
      this.code = code;
      this.restriction = restriction;
   }

   public Restriction getRestriction()
   {
      return restriction;
   }

   /**
    * Returns null when no mode has the code.
    */
   public static LicenseMode fromCode( int code )
   {
      // A linear scan over values(); if two modes shared a code, the first declared would win.
      for ( LicenseMode mode : values() )
      {
         if ( mode.code == code )
            return mode;
      }
      return null;
   }
}
