/*
 * Windows platform that loads its native library when constructed and resolves special folder
 * paths through that library.
 */
package com.garravik.module.platform;

import java.io.File;

import jaltalio.SpecialFolder;

import com.garravik.module.util.FileUtils;

/**
 * Windows platform backed by native API calls (OS version 5 and later).
 */
public final class WinPlatformXP
  extends GenericWindowsPlatform
{
  public WinPlatformXP()
  { 
    // Runs on every construction, but the JVM ignores repeat loads of the same library within one
    // class loader.
    System.loadLibrary("winplatform");
  }
    
  public File getFolder(SpecialFolder folderId)
  {
    String folderPath = GetFolderPath(folderId.folderId);
    
    // A null native result gives null; otherwise the returned path is made canonical.
    return (folderPath == null) ? null : FileUtils.canonicalFileOf(new File(folderPath));
  }
  
  @Override
  public String getPlatformName()
  {
    return "Windows";
  }

  private final native String GetFolderPath(int folderId);
}
