/*
 * Applies a rectangle string to one of the two bounds in a WindowPositionDialog, chosen by control
 * name: the target key sets the target bounds and the contrib key sets the contrib bounds. Any
 * other key changes nothing.
 */
package jaltalio;

import java.awt.Rectangle;

final class WindowBoundsSetter extends ValueSetter {
  public void setWindowBounds(String controlName, WindowPositionDialog windowPositions, Object value) {
    if (!isValid(value)) {
      return;
    }
    final Rectangle bounds;
    try {
      // isValid has already parsed the string once; a parse failure here ends the call before any
      // bounds are set.
      bounds = RectangleConverter.INSTANCE.parseRectangle((String) value);
      if (controlName.equals(SimDiffPreferences.getInstance().targetWindowPosition.getKey())) {
        windowPositions.setTargetBounds(bounds);
      } else if (controlName.equals(SimDiffPreferences.getInstance().contribWindowPosition.getKey())) {
        windowPositions.setContribBounds(bounds);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public boolean isValid(Object value) {
    try {
      return RectangleConverter.INSTANCE.parseRectangle((String) value) != null;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void set(String controlName, Object control, Object value) {
    setWindowBounds(controlName, (WindowPositionDialog) control, value);
  }
}
