package com.garravik.module.os.windows;

import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads a file's version-resource strings through a native call, which fills a VariableFileInfo
 * passed in to it. The values are keyed by language and then by code page. The native library
 * loads only on Windows, so querying on any other platform fails at the unlinked native method.
 * main queries one fixed executable path and prints the result.
 */
public class VersionInfo
{
  static {
    if(Platform.isWindows()) System.loadLibrary("module-os-windows-versioninfo");
  }
  
  public static VariableFileInfo queryVariableFileInfo(File file)
  {
    VariableFileInfo vfi = new VariableFileInfo();
    // The path is made canonical before it goes to native code, and vfi is filled in place, so the
    // returned object holds whatever the native call stored.
    nQueryVarVersionInfo(FileUtils.canonicalPathOf(file), vfi);
    return vfi;
  }
  
  private native static void nQueryVarVersionInfo(String path, VariableFileInfo vfi);
  
  public static void main(String[] args)
  {
    final File file = new File("C:\\Program Files (x86)\\MATLAB\\R2007b\\bin\\win32\\matlab.exe");
    
    VariableFileInfo info = queryVariableFileInfo(file);
    
    System.out.println(info);
    
  }

  public static final class VariableFileInfo 
  {
    /**
     * Names of the standard version-resource string fields.
     */
    public static final String STR_COMMENTS = "Comments";
    public static final String STR_COMPANY_NAME = "CompanyName";
    public static final String STR_FILE_DESCRIPTION = "FileDescription";
    public static final String STR_FILE_VERSION = "FileVersion";
    public static final String STR_INTERNAL_NAME = "InternalName";
    public static final String STR_LEGAL_COPYRIGHT = "LegalCopyright";
    public static final String STR_LEGAL_TRADEMARKS = "LegalTrademarks";
    public static final String STR_ORIGINAL_FILENAME = "OriginalFilename";
    public static final String STR_PRODUCT_NAME = "ProductName";
    public static final String STR_PRODUCT_VERSION = "ProductVersion";
    public static final String STR_PRIVATE_BUILD = "PrivateBuild";
    public static final String STR_SPECIAL_BUILD = "SpecialBuild";
    
    // Keeps languageANDcodepages in LinkedHashSet in order of occurrence.
    private final LinkedHashSet langCodepages = new LinkedHashSet();
    /**
     * Maps each language to a map from code page to value. Despite its name, langCodepages
     * receives only the language keys.
     */
    private final HashMap lcMap = new HashMap();
   
    public VariableFileInfo()
    {
    }
    
    public void put(String language, String codePage, String value)
    {
      HashMap codePageMap = (HashMap) lcMap.get(language);
      // Creates the inner map on the first value for a language. A repeated language and code page
      // pair replaces the older value.
      if(codePageMap == null) lcMap.put(language, codePageMap = new HashMap());
      
      // Set add ignores repeats, so each language is recorded once, at the position where it first
      // appeared.
      langCodepages.add(language);
      codePageMap.put(codePage, value);
      
    }
    
    public String get(String language, String codePage)
    {
      HashMap codePageMap = (HashMap) lcMap.get(language);
      // Returns null both for an unknown language and for a code page missing under a known
      // language.
      return (codePageMap != null) ? (String) codePageMap.get(codePage) : null;
    }
    
    public Set getAvailableLangCodepages()
    {
      // Copied into a plain HashSet, so callers cannot change the internal set, but the first-seen
      // order is not kept.
      return new HashSet(langCodepages);
    }
    
    public String toString()
    {
      // Prints the nested maps, for example {lang={cp=value}}.
      return lcMap.toString(); 
    }
  }
}
