/*
 * Gives the Linux platform a fixed name, the same on every call.
 */
package com.garravik.module.platform;

/**
 * Platform for Linux.
 */
public class LinuxPlatform
  extends Platform
{
  public String getPlatformName()
  {
    return "Linux";
  }
}
