/*
 * Joins path entries with the platform path separator, placing one only between entries, so
 * appending a then b gives a:b on Unix.
 */
package com.garravik.module.matlab.eng;

import java.io.File;

final class PathBuilder
{
  private final StringBuilder buffer = new StringBuilder();
  
  public PathBuilder append(String path)
  {
    if(buffer.length() > 0) buffer.append(File.pathSeparator);
    
    buffer.append(path);
    
    return this;
  }

  
  public String toString()
  {
    return buffer.toString();
  }
}
