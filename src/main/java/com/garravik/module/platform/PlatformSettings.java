package com.garravik.module.platform;

/**
 * Platform-wide settings, read from system properties.
 */
public class PlatformSettings
{
  /**
   * With -Dcom.garravik.platform.licenseAcquisitionDisabled=true no network licence is acquired
   * (a node-locked network licence is then refused).
   */
  public static boolean isLicenseAcquisitionDisabled()
  {
    // True only if the property is "true", ignoring case. Unset or any other value gives false.
    return Boolean.getBoolean("com.garravik.platform.licenseAcquisitionDisabled");
  }

  private PlatformSettings()
  {
  }
}
