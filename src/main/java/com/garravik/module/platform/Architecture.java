/*
 * Names the two supported CPU architectures and maps name strings onto them, returning null for
 * anything it does not recognise.
 */
package com.garravik.module.platform;

public enum Architecture
{
  X86("x86"),
  AMD64("amd64");
  
  private final String label;
  
  public static Architecture fromName(String name)
  {
    // Matching ignores case and also accepts aliases: i386 and win32 give X86, and win64 gives
    // AMD64.
    if (X86.toString().equalsIgnoreCase(name)) {
      return X86;
    }
    else if (AMD64.toString().equalsIgnoreCase(name)) {
      return AMD64;
    }
    else if ("i386".equalsIgnoreCase(name)) {
      return X86;
    }
    else if ("win32".equalsIgnoreCase(name)) {
      return X86;
    }
    else if ("win64".equalsIgnoreCase(name)) {
      return AMD64;
    }
    else {
      return null;
    }
  }
  
  public static String getSystemArch()
  {
    return System.getProperty("os.arch");
  }
  
  public static Architecture detect()
  {
    // Matches os.arch exactly and with case, unlike fromName. A null property makes this switch
    // throw.
    switch(getSystemArch()) {
      case "x86":
      case "i386":
        return X86;
      case "amd64":
        return AMD64;
      default:
        return null;
    }
  }
  
  private Architecture(String label)
  {
    this.label = label;
  }
  
  public String toString()
  {
    return label;
  }
}
