package jaltalio;

/**
 * Writes a stored string value into one kind of control; isValid decides whether a value is
 * accepted.
 */
public abstract class ValueSetter {

  /**
   * Sets the value of the given control.
   *
   * @param controlName the name of the control
   * @param control the control whose value should be set
   * @param value the new value of the control
   */
  public abstract void set(String controlName, Object control, Object value);

  /** Returns true if the given value is acceptable to this setter */
  public abstract boolean isValid(Object value);
}
