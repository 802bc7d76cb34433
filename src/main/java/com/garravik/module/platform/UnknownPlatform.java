package com.garravik.module.platform;

/**
 * Platform for any other operating system; its name is the one Java reports.
 */
public class UnknownPlatform
  extends Platform
{
  public String getPlatformName()
  {
    // This is whatever the JVM reports, for systems that have no platform class of their own.
    return System.getProperty("os.name");
  }
}
