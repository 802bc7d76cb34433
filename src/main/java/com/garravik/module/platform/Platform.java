package com.garravik.module.platform;

import com.garravik.module.util.Version2;

abstract public class Platform
{
  private final Architecture arch;
  private final Version2 version;
  
  public static final Platform getCurrent()
  {
    // Every caller shares this one instance.
    return PlatformHolder.current;
  }
  
  public static boolean isWindows()
  {
    return getCurrent() instanceof GenericWindowsPlatform;
  }
  
  public static boolean isLinux()
  {
    return getCurrent() instanceof LinuxPlatform;
  }
  
  public static boolean isUnix()
  {
    // Every platform that is not Windows counts as Unix, including UnknownPlatform.
    return !isWindows();
  }

  public static String getName()
  {
    return getCurrent().getPlatformName();
  }

  /**
   * MATLAB installations are only searched for where the program knows their layout: Windows
   * and Linux.
   */
  public static boolean isAutoDetectDisabled()
  {
    // True for UnknownPlatform, which has no known MATLAB layout.
    return !isWindows() && !isLinux();
  }

  /**
   * The licence library reads a machine UUID on the platforms it supports: Windows and Linux.
   */
  public static boolean isUuidSupported()
  {
    return isWindows() || isLinux();
  }

  /**
   * On Unix-like systems the session's temporary files go below the system temp directory; on
   * Windows below the user's data directory.
   */
  public static boolean useSystemTempDir()
  {
    return !isWindows();
  }

  static Version2 getOsVersion()
  {
    String version2 = System.getProperty("os.version");
    
    // Without os.version the version stays null, and toString leaves it out.
    return (version2 == null) ? null : Version2.parse(version2);
  }
  
  public Platform()
  {
    this(Architecture.detect(), getOsVersion());
  }
  
  public Platform(Architecture arch, Version2 version)
  {
    this.arch = arch;
    this.version = version;
  }
  
  public Architecture getArch()
  {
    return arch;
  }

  public Version2 getVersion()
  {
    return version;
  }

  public abstract String getPlatformName();
  
  public String toString()
  {
    // With a null version and architecture this is just the name, for example "Windows".
    StringBuilder detailBuf = new StringBuilder(getPlatformName());
    
    Version2 version2 = this.version;
    if(version2 != null) detailBuf.append(' ').append(version2);    
    
    Architecture architecture = this.arch;
    if(architecture != null) detailBuf.append(" (").append(architecture).append(')');
    
    return detailBuf.toString(); 
  }
}
