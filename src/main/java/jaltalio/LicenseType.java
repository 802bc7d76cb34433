/*
 * Lists the license kinds and splits them into two groups: key-based (LICENSE_KEY, V4_LICENSE_KEY)
 * and network-based (every NETWORK variant); for each current constant the two predicates give
 * opposite answers.
 */
package jaltalio;

public enum LicenseType {
   LICENSE_KEY,
   NETWORK,
   V4_LICENSE_KEY,
   NETWORK_NAMED_USER,
   NETWORK_NODE_LOCKED,
   NETWORK_NU_WG_FLOAT,
   NETWORK_NL_WG_FLOAT;

   public static LicenseType fromName( String name )
   {
      // The name must match a constant exactly; an unknown name throws IllegalArgumentException
      // and null throws NullPointerException.
      return Enum.valueOf( LicenseType.class, name );
   }
   
   public boolean isLicenseKey()
   {
      switch (this)
      {
         case LICENSE_KEY:
         case V4_LICENSE_KEY:
            return true;
         case NETWORK:
         case NETWORK_NAMED_USER:
         case NETWORK_NODE_LOCKED:
         case NETWORK_NU_WG_FLOAT:
         case NETWORK_NL_WG_FLOAT:
            return false;
      }
      // Reached only by a constant with no case in the switch, which would then count as neither
      // key nor network.
      return false;
   }
   
   public boolean isNetwork()
   {
      switch (this)
      {
         case LICENSE_KEY:
         case V4_LICENSE_KEY:
            return false;
         case NETWORK:
         case NETWORK_NAMED_USER:
         case NETWORK_NODE_LOCKED:
         case NETWORK_NU_WG_FLOAT:
         case NETWORK_NL_WG_FLOAT:
            return true;
      }
      return false;
   }
}
