/*
 * Chooses the Platform subclass once, when the holder class is first used, from the lower-cased
 * os.name property.
 */
package com.garravik.module.platform;

import com.garravik.module.util.Version2;

import java.util.Locale;

final class PlatformHolder
{
  static final Platform current = detectPlatform();
    
  private static Platform detectPlatform()
  {
    String systemName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    
    if(systemName.startsWith("windows")) {
      Version2 osVersion2 = Platform.getOsVersion();
      
      // Windows with an OS version of at least 5, for example 10.0, gets WinPlatformXP. Older
      // versions, or a missing version, get the generic Windows platform.
      return (osVersion2 != null && osVersion2.compareVersion(new Version2(Integer.valueOf(5))) >= 0) ? 
              (new WinPlatformXP()) :
              (new GenericWindowsPlatform());
    }
    else if(systemName.startsWith("linux")) return new LinuxPlatform();
    else if(systemName.equals("mac os x")) return new MacOsPlatform();
    else {
      return new UnknownPlatform();
    }
  }
}
