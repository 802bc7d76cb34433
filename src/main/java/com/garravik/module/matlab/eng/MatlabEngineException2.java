/*
 * Common base for the engine's exceptions, built on ApplicationException with no message, a
 * message, or a message with a cause.
 */
package com.garravik.module.matlab.eng;

import jaltalio.ApplicationException;

public class MatlabEngineException2 extends ApplicationException
{

  public MatlabEngineException2()
  {
  }

  public MatlabEngineException2(String message)
  {
    super(message);
  }

  public MatlabEngineException2(String message, Throwable cause)
  {
    super(message, cause);
  }

}
