/*
 * Sets a text component's content from a value; anything that is not a String is ignored, leaving
 * the text as it was.
 */
package jaltalio;

import javax.swing.text.JTextComponent;

final class TextFieldSetter extends ValueSetter {
  public void setText(String controlName, JTextComponent field, Object value) {
    if (!isValid(value)) {
      return;
    }
    field.setText((String) value);
  }

  @Override
  public boolean isValid(Object value) {
    return value instanceof String;
  }

  @Override
  public void set(String controlName, Object control, Object value) {
    setText(controlName, (JTextComponent) control, value);
  }
}
