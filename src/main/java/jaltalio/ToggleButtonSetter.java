/*
 * Sets a toggle button from text: only "true" or "false", in any letter case, is accepted, so
 * "TRUE" is applied while "yes" or null leaves the button untouched.
 */
package jaltalio;

import javax.swing.JToggleButton;

final class ToggleButtonSetter extends ValueSetter {
  public void setSelected(String controlName, JToggleButton button, Object value) {
    if (!isValid(value)) {
      return;
    }
    // Selected exactly when the text equals "true", ignoring case.
    button.setSelected("true".compareToIgnoreCase((String) value) == 0);
  }

  @Override
  public boolean isValid(Object value) {
    if (value == null || !(value instanceof String)) {
      return false;
    }
    String s = (String) value;
    return s.compareToIgnoreCase("true") == 0 || s.compareToIgnoreCase("false") == 0;
  }

  @Override
  public void set(String controlName, Object control, Object value) {
    setSelected(controlName, (JToggleButton) control, value);
  }
}
