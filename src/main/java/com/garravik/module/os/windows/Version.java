/*
 * Reports through a native call whether Windows is XP SP1 or later; the native library is loaded
 * only on Windows.
 */
package com.garravik.module.os.windows;

import com.garravik.module.platform.Platform;

import org.apache.log4j.Logger;

public class Version
{
  private static Logger logger = Logger.getLogger(Version.class);
  
  static {
    if(Platform.isWindows()) System.loadLibrary("module-os-windows-version");
  }
  
  public static boolean isWinXPSP1OrLater() 
  {
    // This guard keeps non-Windows platforms from reaching the unloaded native method.
    if(!Platform.isWindows()) return false;
    
    return nIsWinXPSP1OrLater();
  }
  
  private native static boolean nIsWinXPSP1OrLater();
}
