/*
 * CannotRedoException that stores a detail message and a cause; getDetail exposes the detail.
 */
package jaltalio;

import javax.swing.undo.CannotRedoException;

public class RedoFailure extends CannotRedoException {
  private final String detail;
  
  private final Exception cause;

  public RedoFailure(String detail, Exception cause) {
    super();
    this.detail = detail;
    this.cause = cause;
  }
  
  public String getDetail() {
    return this.detail;
  }
}
