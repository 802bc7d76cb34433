package jaltalio;

/**
 * The product editions a licence can be for: the product code stored in a key, the product id
 * stored in the licence configuration, the label sent to a licence server and the display name.
 */
public enum LicenseEdition
{
   /**
    * For every constant the code and the product id are equal. So fromCode and fromId find the
    * same edition for the same number, and the first match in declaration order wins.
    */
   FULL_BASIC( 1, 1, "SimDiff-Basic", "SimDiff Basic" ),
   FULL_STANDARD( 2, 2, "SimDiff-Standard", "SimDiff Standard" ),
   FULL_PRO( 3, 3, "SimDiff-Pro", "SimDiff Pro" ),
   PARTIAL_BASIC( 4, 4, "SimDiff-Basic-P", "SimDiff Basic (partial)" ),
   PARTIAL_STANDARD( 5, 5, "SimDiff-Standard-P", "SimDiff Standard (partial)" ),
   PARTIAL_PRO( 6, 6, "SimDiff-Pro-P", "SimDiff Pro (partial)" ),
   SIMMERGE_ENTERPRISE_EDITION( 7, 7, "SimMerge-Enterprise", "SimMerge Enterprise Edition" ),
   SIMMERGE_PRO_EDITION( 8, 8, "SimMerge-Pro", "SimMerge Professional Edition" ),
   SIMMERGE_PLUGIN_EDITION( 9, 9, "SimMerge-Plugin", "SimMerge Plugin Edition" ),
   SIMMERGE_ENTERPRISE_EDITION_HELPER( 10, 10, "SimMerge-Enterprise-H", "SimMerge Enterprise Edition (helper)" ),
   SIMMERGE_PRO_EDITION_HELPER( 11, 11, "SimMerge-Pro-H", "SimMerge Professional Edition (helper)" ),
   SIMMERGE_PLUGIN_EDITION_HELPER( 12, 12, "SimMerge-Plugin-H", "SimMerge Plugin Edition (helper)" ),
   PROFESSIONAL( 13, 13, "SimDiff-Professional", "SimDiff Professional" ),
   PROFESSIONAL_TRIAL( 14, 14, "SimDiff-Professional-Trial", "SimDiff Professional Trial" ),
   PROFESSIONAL_ACADEMIC( 15, 15, "SimDiff-Professional-Academic", "SimDiff Professional Academic" ),
   TEAM( 16, 16, "SimDiff-Team", "SimDiff Team" ),
   TEAM_TRIAL( 17, 17, "SimDiff-Team-Trial", "SimDiff Team Trial" ),
   TEAM_ACADEMIC( 18, 18, "SimDiff-Team-Academic", "SimDiff Team Academic" ),
   ENTERPRISE( 19, 19, "SimDiff-Enterprise", "SimDiff Enterprise" ),
   ENTERPRISE_TRIAL( 20, 20, "SimDiff-Enterprise-Trial", "SimDiff Enterprise Trial" ),
   ENTERPRISE_ACADEMIC( 21, 21, "SimDiff-Enterprise-Academic", "SimDiff Enterprise Academic" ),
   /**
    * SIMDIFF_LT and LT share the display name "SimDiff LT" but differ in label, a space against a
    * hyphen. toString therefore cannot tell them apart.
    */
   SIMDIFF( 22, 22, "SimDiff", "SimDiff" ),
   SIMDIFF_LT( 23, 23, "SimDiff LT", "SimDiff LT" ),
   LT( 24, 24, "SimDiff-LT", "SimDiff LT" ),
   SUITE( 25, 25, "SimDiff-SimMerge-Suite", "SimDiff-SimMerge Suite" ),
   MP_SUITE( 26, 26, "SimDiff-SimMerge-MP-Suite", "SimDiff-SimMerge MP-Suite" );

   /** Product code as stored in a licence key. */
   public final int code;

   /** Product id as stored in the licence configuration. */
   public final int productId;

   /** Label sent to a licence server. */
   public final String label;

   /**
    * Returned by toString, so this is the text shown wherever an edition is formatted into a
    * message.
    */
   public final String displayName;

   private LicenseEdition( int code, int productId, String label, String displayName )
   {
      this.code = code;
      this.productId = productId;
      this.label = label;
      this.displayName = displayName;
   }

   /**
    * Throws IllegalArgumentException when no edition has the code.
    */
   public static LicenseEdition fromCode( int code )
   {
      // values() returns a new array on each call. This is a linear scan over all constants.
      for ( LicenseEdition edition : values() )
      {
         if ( edition.code == code )
            return edition;
      }
      throw new IllegalArgumentException( "Unknown product code: " + code );
   }

   /**
    * Returns null when no edition has the id.
    */
   public static LicenseEdition fromId( int productId )
   {
      for ( LicenseEdition edition : values() )
      {
         if ( edition.productId == productId )
            return edition;
      }
      return null;
   }

   @Override
   public String toString()
   {
      return displayName;
   }
}
