package com.garravik.module.platform;

/**
 * Platform for Mac OS X.
 */
public class MacOsPlatform
  extends Platform
{
  /**
   * Fixed name; PlatformHolder picks this class only when lowercased os.name equals mac os x.
   */
  public String getPlatformName()
  {
    return "Mac OS X";
  }
}
