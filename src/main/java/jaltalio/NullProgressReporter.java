/*
 * A ProgressReporter that ignores all progress updates and never reports cancellation, for running
 * work that nobody observes.
 */
package jaltalio;

public class NullProgressReporter implements ProgressReporter
{
  @Override
  public void setMaximum(double max)
  {
  }

  @Override
  public boolean isCancelled()
  {
    return false;
  }

  @Override
  public void setMessage(String message)
  {
  }

  @Override
  public void setValue2(double d)
  {
  }

  @Override
  public void setIncrement(double d)
  {
  }
}
