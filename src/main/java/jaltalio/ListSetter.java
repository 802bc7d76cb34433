/*
 * Loads a List value into a MatlabPathListPanel via setInstalls, ignoring values that are null or
 * not a List.
 */
package jaltalio;

import java.util.List;

final class ListSetter extends ValueSetter {
  public void setList(String controlName, MatlabPathListPanel control, Object value) {
    if (!isValid(value)) {
      return;
    }
    control.setInstalls((List) value);
  }

  @Override
  public boolean isValid(Object value) {
    try {
      // A non-List fails the cast and returns false.
      return ((List) value) != null;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void set(String controlName, Object control, Object value) {
    setList(controlName, (MatlabPathListPanel) control, value);
  }
}
