package com.garravik.module.platform;

/**
 * Platform for Windows, without native support (the OS version is below 5 or the native
 * library is not used).
 */
public class GenericWindowsPlatform
  extends Platform
{
  /**
   * isWindows tests instanceof, so any Windows platform class must extend this one.
   */
  public String getPlatformName()
  {
    return "Windows";
  }
}
