package com.garravik.module.platform;

/**
 * How far this platform supports the product editions: full editions need the full variant of
 * the platform, partial editions run on either variant.
 */
public class PlatformSupport
{
  public static boolean isFullySupported()
  {
    return Platform.isFullVariant();
  }

  public static boolean isPartiallySupported()
  {
    return Platform.isReducedVariant();
  }

  private PlatformSupport()
  {
  }
}
