/*
 * Engine exception that also keeps the file it refers to, readable through getFile.
 */
package com.garravik.module.matlab.eng;

import java.io.File;

public class MatlabEngineFileException extends MatlabEngineException2
{
  private final File file;
  
  public MatlabEngineFileException(File file, String message)
  {
    super(message);
    // Stored as given, so getFile returns null if null was passed.
    this.file = file;
  }

  public File getFile()
  {
    return file;
  }
}
