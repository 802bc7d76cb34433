package com.garravik.module.platform;

import jaltalio.IoUtil;

/**
 * How far this platform supports the product editions: full editions need the full variant of
 * the platform (where the restriction does not apply), partial editions run on either variant.
 */
public class PlatformSupport
{
  public static boolean isFullySupported()
  {
    // The two methods always give opposite answers to the same IoUtil test.
    return !IoUtil.isRestricted();
  }

  public static boolean isPartiallySupported()
  {
    return IoUtil.isRestricted();
  }

  private PlatformSupport()
  {
  }
}
