/*
 * A shared ProgressMonitor2 that ignores every value and call, where setIncrement returns the same
 * instance so chained calls still work.
 */
package jaltalio;

public class NullCounter implements ProgressMonitor2
{
  public static final NullCounter INSTANCE = new NullCounter();

  @Override
  public void setValue(long value)
  {
  }

  @Override
  public void finish()
  {
  }

  @Override
  public void begin()
  {
  }

  @Override
  public ProgressMonitor2 setIncrement(double value) {
    return this;
  }

  public void add(long value)
  {
  }

  @Override
  public void setMaximum(long maximum)
  {
  }
}
