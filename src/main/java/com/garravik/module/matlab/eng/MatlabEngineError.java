/*
 * Signals an engine failure that carries only a message.
 */
package com.garravik.module.matlab.eng;

public class MatlabEngineError extends MatlabEngineException2
{
  public MatlabEngineError(String msg)
  {
    super(msg);
  }
}
