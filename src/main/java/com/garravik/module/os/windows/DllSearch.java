package com.garravik.module.os.windows;

import com.garravik.module.platform.Platform;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Allows for setting the DLL search directory on Win XP+.
 * IsWinXPSP1OrLater must be called prior to use to verify compatibility with the JVM
 */
public class DllSearch
{ 
  private final static Logger logger = Logger.getLogger(DllSearch.class);
  
  static {
    if(Platform.isWindows() && Version.isWinXPSP1OrLater()) System.loadLibrary("module-os-windows-dllsearch");
  }
  
  // WCHAR strings are little endian
  private static Charset charset = Charset.forName("UTF-16LE");
  
  /*
   *  BYTE*WCHAR string
   */
  private static byte[] encodeString(String string)
  {
    // null terminate the string
    byte[] array = charset.encode(string + '\u0000').array();
    
    // pass the array
    return array;
  }
  
  /**
   * @param array WCHAR string in BYTE* format, in little endian
   * @return      String representation
   */
  private static String decodeString(byte[] array)
  {
    if(array == null) return null;
    return new String(charset.decode(ByteBuffer.wrap(array)).array());
  }
  
  /**
   * Sets the dll search directory path to the given path
   * @param pathNameDir  This is the address to the folder that will be used
   * @return             True if successful, else false
   */
  public static boolean setDirectory(String pathNameDir)
  {
      return nSetDllDirectory(encodeString(pathNameDir));
  }

  /**
   * Returns the dll search directories path used by the JVM
   * @return The directory used to search dlls or null if not set
   */
  public static String getDirectory()
  {
    return decodeString(nGetDllDirectory());
  }
   
  /**
   * Native call to set dll search directory
   * @param lpPathName  WCHAR string in byte array representation
   * @return            True if successful, else false
   */
  private native static boolean nSetDllDirectory(byte[] lpPathName);
      
  /**
   * Native call to get dll search directory
   * @return  WCHAR string in byte array representation
   */
  private native static byte[] nGetDllDirectory();
}
