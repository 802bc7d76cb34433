/*
 * Sets a ColorComboBox from text: the value is lowercased, parsed as a TagColor and selected, and
 * failures are logged rather than thrown.
 */
package jaltalio;

final class ColorSetter extends ValueSetter {
  public void setColor(String controlName, ColorComboBox control, Object value) {
    if (!isValid(value)) {
      return;
    }
    try {
      TagColor tc = TagColor.parse(((String) value).toLowerCase());
      control.setSelection(tc);
    } catch (Exception e) {
      PreferencesGroup.logger.error("Unable to set " + controlName + " to '" + value + "'", e);
    }
  }

  @Override
  public boolean isValid(Object value) {
    // Any non-letter rejects the string: "Red" passes, "dark-red" does not.
    return (value instanceof String) && !((String) value).matches(".*[^a-zA-Z].*");
  }

  @Override
  public void set(String controlName, Object control, Object value) {
    setColor(controlName, (ColorComboBox) control, value);
  }
}
