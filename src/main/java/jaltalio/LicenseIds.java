/*
 * Static helpers that read licensing values from the object returned by OLicense.a(). Each id
 * getter catches the licensing exception, logs it and returns null. getLicenseIds gathers the
 * non-null ids into one list in a fixed order: host id, then UUID when the platform supports it,
 * then secondary UUID.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * Provides license Id values for host, UUID, etc.
 */
public class LicenseIds {

   private static final Logger log = Logger.getLogger( LicenseIds.class );
   

   public static String getLicenseKey()
   {
      return OLicense.a().f();
   }

   
   /**
    * The user name that licences are bound to.
    */
   public static String getUserName()
   {
      // Returns exactly the license key value; no separate user lookup is made.
      return getLicenseKey();
   }

   
   public static String getLicenseServer()
   {
      return OLicense.a().g();
   }
   
   
   /**
    * Null ids are skipped. The UUID is added only where the platform supports it.
    */
   public static List getLicenseIds()
   {
      // Raw list; every element added is a String.
      final List result = new ArrayList();
      
      // Shared null filter, so a failed lookup, which returns null, just drops that id instead of
      // adding a null entry.
      Consumer<String> addIdTask = new Consumer<String>() {
         public void accept( String value )
         {
            if ( value != null )
               result.add( value );
         }
      };

      addIdTask.accept( getHostId() );
      // Checked before getUuid runs, so on platforms without UUID support that lookup is never
      // made and cannot log an error.
      if ( Platform.isUuidSupported() )
         addIdTask.accept( getUuid() );
      addIdTask.accept( getSecondaryUuid() );
      
      return result;
   }

   
   public static String getHostId()
   {
      String result = null;
      try
      {
         // A licensing exception here is logged and becomes null, so callers must handle a missing
         // host id.
         result = OLicense.a().b();
      }
      catch ( com.garravik.module.licensing.olicense.d ex )
      {
         log.error( "Exception getting host ID from OLicense", ex );
         result = null;
      }
      
      return result;
   }

   
   public static String getUuid()
   {
      String result = null;
      try
      {
         result = OLicense.a().c();
      }
      catch ( com.garravik.module.licensing.olicense.d ex )
      {
         log.error( "Exception getting UUID from OLicense", ex );
         result = null;
      }
      
      return result;
   }
   
   
   public static String getSecondaryUuid()
   {
      String result = null;
      try
      {
         // Failures log the same message as getUuid, so the log text alone does not tell the two
         // lookups apart.
         result = OLicense.a().d();
      }
      catch ( com.garravik.module.licensing.olicense.d ex )
      {
         log.error( "Exception getting UUID from OLicense", ex );
         result = null;
      }
      return result;
   }
   
   
   // Do not instantiate
   private LicenseIds()
   {
   }
   
}
