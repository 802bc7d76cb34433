/*
 * Wraps the native engine calls behind the IMatlabEngine interface. It keeps the handle from the
 * last open call, so the close, eval and output-buffer calls act on that engine. init loads the
 * vendor libraries and the native bridge for the current platform, opens the engine in shared or
 * single-use mode, then sets up the output buffer. Calling the handle-based methods before a
 * successful open passes a zero handle to native code.
 */
package com.garravik.module.matlab.eng;

import com.garravik.module.os.windows.DllSearch;
import com.garravik.module.os.windows.Version;
import com.garravik.module.platform.Platform;

import java.io.File;

public class MatlabEngineSession implements AbstractMatlabEngine.IMatlabEngine
{
  /**
   * Zero means no engine is open. Both open methods overwrite it with the native result, and init
   * treats a zero result as failure.
   */
  private long handle = 0;

  public Long engOpen(byte[] startcmd)
  {
	handle = MatlabEngine.engOpenNATIVE(startcmd);
	return handle;
  }

  public Long engOpenSingleUse(byte[] startcmd)
  {
	// Single-use opening exists only on Windows; on other platforms the call throws instead of
	// falling back to engOpen.
	if(Platform.isWindows()) {
	  handle = MatlabEngine.engOpenSingleUseNATIVE(startcmd);
	  return handle;
	}
	else {
	  throw new RuntimeException("engOpenSingleUse is only supported on Windows.  Use engOpen instead.");
	}
  }

  public Integer engClose()
  {
	return MatlabEngine.engCloseNATIVE(handle);
  }

  public Integer engEvalString(byte[] string)
  {
	return MatlabEngine.engEvalStringNATIVE(handle, string);
  }

  public void engOutputBuffer()
  {
	MatlabEngine.engOutputBufferNATIVE(handle);
  }

  public byte[] getOutputBuffer()
  {
	// Unlike the other calls, this one reads the buffer without passing the handle.
	return MatlabEngine.getOutputBufferNATIVE();
  }

  @Override
  public Integer init(String moduleDir, String libDir)
  {
	  return init(false, moduleDir, libDir);
  }

  @Override
  public Integer initSingleUse(String moduleDir, String libDir)
  {
	  return init(true, moduleDir, libDir);
  }
  
  /**
   * Returns 0 on success and 1 when the engine could not be opened. A failed library load is not
   * turned into a return code; it surfaces as the error thrown by System.load.
   */
  private Integer init(final boolean singleUse, String moduleDir, String libDir)
  { 
	if(Platform.isWindows()) {
      loadDll(moduleDir, libDir);
	} else {
      loadSO(moduleDir, libDir);
	} 
	
    Long aLong;
	if(singleUse) {
	  System.out.println("Opening engine in single use mode...");
      aLong = engOpenSingleUse(new byte[] {0});
	} else {
	  System.out.println("Opening engine in shared mode...");
	  aLong = engOpen(new byte[] {0});
	}
	
    if (aLong.longValue() == 0)
    {
      System.err.println("Engine could not be opened.");
      return 1;
    }
    else
    {
      System.out.println("Establishing output buffer...");
      // The output buffer is set up only after a nonzero handle is obtained, because it is tied to
      // that handle.
      engOutputBuffer();
    }  
    
    System.out.println("Engine init complete.");
    
    return 0;  
  }

  private static void loadDll(String moduleDir, String libDir)
  {
    // On older systems the DLL search directory is left alone, and only the current working
    // directory is printed.
    if(Version.isWinXPSP1OrLater())
    {
      System.out.println("WinXPSP1 or later....");

      String oldDllSearch = DllSearch.getDirectory();
      if (oldDllSearch != null) System.err.println("The dll search directory was already set to " + oldDllSearch);
    
      // set dll path to library directory so dlls can be found
      if(!"".equals(libDir))
      {
        if(!DllSearch.setDirectory(libDir)) System.err.println("Failed to set dll search directory");
      }
      else
      {
        System.err.println("No dll search directory was specified");
      }
      
    }
    else
    {
      System.out.println("WinXP or earlier....");
      System.out.println("Current working directory: " + new File("").getAbsolutePath());
    }    

    // Loaded in this order so that each library is already present before the ones after it. The
    // sequence ends with the module's own bridge DLL from moduleDir.
    loadLib(new File(libDir, "libut.dll"));
    loadLib(new File(libDir, "libmx.dll"));
    loadLib(new File(libDir, "libeng.dll"));
    
    loadLib(new File(moduleDir, "MatlabEngine.dll"));
    
  }

  private static void loadSO(String moduleDir, String libDir)
  {
    loadLib(new File(libDir, "libut.so"));
    loadLib(new File(libDir, "libmx.so"));
    loadLib(new File(libDir, "libeng.so"));
    
    System.out.println("Loading library MatlabEngine.so...");
    // Unlike the vendor libraries, the bridge is found by name through java.library.path, so
    // moduleDir is not used on this branch.
    System.loadLibrary("MatlabEngine");
  }
  
  private static void loadLib(File file)
  {
    System.out.println("Loading library '" + file.getAbsolutePath() + "'");
    // System.load needs an absolute path and throws UnsatisfiedLinkError if the file cannot be
    // loaded.
    System.load(file.getAbsolutePath());
  }
  
  public void dispose()
  {
    // Closes the engine on the stored handle; the handle field itself is not reset.
    engClose();
  }
}
